/*
 * Lets a user who logged in through another platform link a mobile number: enter the number,
 * request an SMS code, enter the code, then confirm. Two text watchers enable the get-code button
 * only when the number field is non-empty and no countdown is running, and the confirm button only
 * when both fields are non-empty. Get-code starts a 60-second countdown: a daemon Timer ticks
 * every second and posts to a main-thread Handler, which updates the button. The countdown field
 * is shared by onClick, the Handler and the mobile watcher. Confirm sends the number, the code and
 * the "login_id" intent extra; a response with status 0 goes to bindSuccess.
 */
package com.norsavan.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.entity.MessageEvent;
import com.norsavan.app.entity.User;
import com.norsavan.app.utils.Retrofit2Util;
import com.norsavan.app.utils.Validator;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class PlatformBindMobileActivity extends BaseActivity {

	private static final String TAG = "BindMobileActivity";

	@InjectView(R.id.title)
	TextView mTitle;
	@InjectView(R.id.edt_mobile)
	EditText mMobileEdt;
	@InjectView(R.id.edt_code)
	EditText mCodeEdt;
	@InjectView(R.id.btn_get_code)
	Button mGetCodeBtn;
	@InjectView(R.id.btn_confirm)
	Button mNextBtn;

	@InjectView(R.id.progressBar)
	ProgressBar mProgressBar;

	/**
	 * Created once in initView and cancelled in onDestroy. Each countdown schedules a new
	 * MyTimerTask on it, because a java.util.TimerTask that has been cancelled cannot be scheduled
	 * again.
	 */
	Timer mTimer;
	TimerTask mTimerTask;


	// 记录倒计时秒数
	private int countdown = 0;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_platform_bind_mobile);
		ButterKnife.inject(this);
		initView();
	}

	@Override
	public void initView() {
		mContext = this;
		mTitle.setText(getString(R.string.bind_mobile_number));
		mProgressBar.setVisibility(View.GONE);

		mMobileEdt.addTextChangedListener(mobileTextWatcher);
		mCodeEdt.addTextChangedListener(codeTextWatcher);

		// Passing true makes the timer thread a daemon, so it does not keep the process alive.
		mTimer = new Timer(true);

		Log.e(TAG, "initView: " + getIntent().getStringExtra("login_id"));

	}

	@Override
	@OnClick({R.id.back_btn, R.id.btn_get_code, R.id.btn_confirm})
	public void onClick(View v) {

		// Back is handled before validation, so the user can leave without entering a valid
		// number.
		if (v.getId() == R.id.back_btn) {
			finish();
			return;
		}

		String mobile = mMobileEdt.getText().toString().trim();

		// Both get-code and confirm require a number that passes Validator.MOBILE. Otherwise a
		// toast is shown and no timer or request is started.
		if (!Validator.validate(Validator.MOBILE, mobile)) {
			Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}

		switch (v.getId()) {
			case R.id.btn_get_code:
				// The task is scheduled with delay 0 and period 1000 ms. Tick 1 shows "60s" and
				// leaves 59, and tick 60 shows "1s" and leaves 0. Tick 61, at about 60 s, takes
				// the Handler's else branch and restores the button.
				countdown = 60;
				mTimerTask = new MyTimerTask();
				mTimer.schedule(mTimerTask, 0, 1000);
				// The countdown starts before the request is sent and runs whatever the request's
				// outcome.
				getCode(mobile);
				break;
			case R.id.btn_confirm:
				mProgressBar.setVisibility(View.VISIBLE);
				// The login_id comes from the Intent that started this screen, the same extra
				// logged in initView.
				bindMobile(mobile, mCodeEdt.getText().toString().trim(), getIntent().getStringExtra("login_id"));
				break;
		}
	}

	private ProgressDialog progressDialog;

	private void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Creates the dialog on the first call, then reuses it and only changes its message.
	 */
	private void showProgressDialog(String msg) {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	/**
	 * 获取短信验证码
	 */
	private void getCode(String mobile) {

		Call<ResponseBody> call = Retrofit2Util.getService().getMobileCodes(mobile);
		call.enqueue(new retrofit2.Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {

					// In getCode, the successful body is only read and logged; no status field is
					// parsed.
					if (response != null) {

						if (response.isSuccessful()) {

							String jsonStr = new String(response.body().bytes(), "UTF-8");
							Log.e(TAG, "getCode: " + jsonStr);

						}

					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
			}
		});
	}

	/**
	 * 绑定手机号
	 */
	private void bindMobile(String mobile, String vCode, String loginId) {
		Call<ResponseBody> call = Retrofit2Util.getService().bindMobile(mobile, vCode, loginId);
		call.enqueue(new retrofit2.Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// The progress bar is hidden first, so it goes away for every response, including
				// ones that later throw while parsing.
				mProgressBar.setVisibility(View.GONE);
				try {

					if (response != null) {

						if (response.isSuccessful()) {

							String jsonStr = new String(response.body().bytes(), "UTF-8");
							JSONObject jo = new JSONObject(jsonStr);
							// Status 0 goes to bindSuccess. Any other status closes the screen
							// without a message.
							if (jo.getInt("status") == 0) {
								bindSuccess(jo);
							} else {
								finish();
							}
						} else {
							// A non-2xx HTTP response shows the generic error and leaves the
							// screen open for another try.
							Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				mProgressBar.setVisibility(View.GONE);
				Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private User user;

	/**
	 * Builds a User from the "result" object and marks the phone as bound. Any missing key throws
	 * a JSONException before UserCache.saveUser, so nothing is saved or posted and the screen
	 * stays open.
	 */
	private void bindSuccess(JSONObject jo) {
		try {
			JSONObject resultJo = jo.getJSONObject("result");
			user = new User();
			user.id = resultJo.getString("user_id");
			user.loginId = resultJo.getString("login_id");
			user.token = resultJo.getString("user_token");
			user.loginPlatform = resultJo.getInt("login_platform");
			user.mobile = resultJo.getString("user_mobile");
			user.bindPhone = 1;

			UserCache.saveUser(user, mContext);

			// Posted on the default EventBus so any registered subscriber learns of the binding,
			// along with the login id, platform and bind flag.
			MessageEvent msgEvent = new MessageEvent("com.norsavan.app.PLATFORM_BIND_PHONE_SUCCESS");
			msgEvent.putString("login_id", resultJo.getString("login_id"));
			msgEvent.putInt("login_platform", resultJo.getInt("login_platform"));
			msgEvent.putInt("bind_phone", 1);
			EventBus.getDefault().post(msgEvent);
			Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show();
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Shows countdown, then decrements it; once countdown is 0 the else branch restores the button and
			// cancels only the task, keeping the Timer for the next countdown.
			if (msg.what == 0 && countdown > 0) {
				mGetCodeBtn.setEnabled(false);
				mGetCodeBtn.setBackgroundResource(R.drawable.btn_confirm_non_click);
				mGetCodeBtn.setText(Integer.toString(countdown--) + "s");
			} else {
				mGetCodeBtn.setEnabled(true);
				mGetCodeBtn.setBackgroundResource(R.drawable.selector_confirm_btn);
				mGetCodeBtn.setText(R.string.clickToGet);
				if (mTimer != null && mTimerTask != null) {
					mTimerTask.cancel();
				}
			}
		}
	};


	/**
	 * Runs on the Timer's background thread and only sends message 0, leaving all view changes to
	 * the Handler.
	 */
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}

	TextWatcher codeTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Confirm becomes clickable only when both fields have text. The same check is in the
			// mobile watcher, so it does not matter which field is filled last.
			if (s.length() > 0 && mMobileEdt.length() > 0) {
				mNextBtn.setBackgroundResource(R.drawable.selector_confirm_btn);
				mNextBtn.setEnabled(true);
			} else {
				mNextBtn.setBackgroundResource(R.drawable.btn_confirm_non_click);
				mNextBtn.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	TextWatcher mobileTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// While a countdown runs (countdown > 0), typing in the number field cannot re-enable get-code
			// early.
			if (s.length() > 0 && countdown <= 0) {
				mGetCodeBtn.setBackgroundResource(R.drawable.selector_confirm_btn);
				mGetCodeBtn.setEnabled(true);
			} else {
				mGetCodeBtn.setBackgroundResource(R.drawable.btn_confirm_non_click);
				mGetCodeBtn.setEnabled(false);
			}

			// Same rule as in the code watcher, re-checked when the number changes.
			if (s.length() > 0 && mCodeEdt.length() > 0) {
				mNextBtn.setBackgroundResource(R.drawable.selector_confirm_btn);
				mNextBtn.setEnabled(true);
			} else {
				mNextBtn.setBackgroundResource(R.drawable.btn_confirm_non_click);
				mNextBtn.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks from the timer thread once the screen is gone.
		mTimer.cancel();
	}
}
