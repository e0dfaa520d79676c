/*
 * Changes the signed-in user's mobile number. Watchers on the mobile, code and password inputs
 * enable or disable the get-code and confirm buttons. Get-code starts a 60-second countdown,
 * driven by a Timer that ticks through a main-thread Handler, and requests an SMS code. Confirm
 * sends the user id, new number, code and password to updateMobile. On status 0 the cached User
 * gets the new number as both mobile and userName, an update event is posted on EventBus, and the
 * screen closes; countdown is shared by the watcher, the click handler and the Handler.
 */
package com.norsavan.app.activity;

import android.annotation.SuppressLint;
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
import com.norsavan.app.common.APIService;
import com.norsavan.app.entity.User;
import com.norsavan.app.utils.Validator;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Description: 修改手机号
 */

public class ChangeMobileActivity extends BaseActivity {
	private static final String TAG = "ChangeMobileActivity";
	@InjectView(R.id.title)
	TextView mTitle;
	@InjectView(R.id.edt_mobile)
	EditText mMobileEdt;
	@InjectView(R.id.edt_code)
	EditText mCodeEdt;
	@InjectView(R.id.btn_get_code)
	Button mGetCodeBtn;
	@InjectView(R.id.confirm_change)
	Button mNextBtn;
	@InjectView(R.id.progressBar)
	ProgressBar mProgressBar;
	@InjectView(R.id.edt_password)
	EditText mPasswordEdt;

	/**
	 * Read from UserCache once in initView and sent with the change request.
	 */
	private String userId;
	TimerTask mTimerTask;
	Timer mTimer;
	private Context mContext;
	/**
	 * Seconds left before another code may be requested. Zero or less means no countdown is
	 * running.
	 */
	private int countdown = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_mobile);
		ButterKnife.inject(this);
		initView();
	}

	@Override
	public void initView() {
		mContext = this;
		mTitle.setText(getString(R.string.change_mobile_number));
		mProgressBar.setVisibility(View.GONE);
		mMobileEdt.addTextChangedListener(mobileTextWatcher);
		mCodeEdt.addTextChangedListener(codeTextWatcher);
		mPasswordEdt.addTextChangedListener(passwordTextWatcher);
		// A daemon timer, so it does not keep the process alive. One instance serves every
		// countdown until onDestroy cancels it.
		mTimer = new Timer(true);
		userId = UserCache.getUser(mContext).id;
	}

	@OnClick({R.id.back_btn, R.id.btn_get_code, R.id.confirm_change})
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		} else {
			String newMobile = mMobileEdt.getText().toString().trim();
			// Both get-code and confirm need a number that passes Validator.MOBILE. Otherwise only
			// a toast is shown and nothing is sent.
			if (!Validator.validate(Validator.MOBILE, newMobile)) {
				Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else {
				switch (v.getId()) {
					case R.id.btn_get_code:
						countdown = 60;
						mTimerTask = new MyTimerTask();
						// Ticks start immediately and repeat every second. Each tick posts to
						// handler rather than touching views from the timer thread.
						mTimer.schedule(mTimerTask, 0, 1000);
						getCode(newMobile);
						break;
					case R.id.confirm_change:
						// The progress bar stays visible until either callback of changeMobile
						// hides it.
						mProgressBar.setVisibility(View.VISIBLE);
						changeMobile(userId,newMobile,mCodeEdt.getText().toString().trim(),
								mPasswordEdt.getText().toString().trim());
						break;
					default:
						break;
				}
			}
		}
	}

	TextWatcher mobileTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// The get-code button stays disabled while a countdown runs, even when the number field
		// has text. Confirm needs both the mobile and code fields non-empty.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			//当手机号为空或者 当前有个倒计时
			if (s.length() > 0 && countdown <= 0) {
				mGetCodeBtn.setBackgroundResource(R.drawable.selector_confirm_btn);
				mGetCodeBtn.setEnabled(true);
			} else {
				mGetCodeBtn.setBackgroundResource(R.drawable.btn_confirm_non_click);
				mGetCodeBtn.setEnabled(false);
			}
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
	TextWatcher codeTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// From this watcher, confirm depends only on the mobile and code fields, not on the
			// password.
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
	TextWatcher passwordTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// All three fields must be non-empty for this watcher to enable confirm.
			if (s.length() > 0 &&
					mMobileEdt.length() > 0 && mCodeEdt.length() > 0) {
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

	//通过handler接收消息来更新按钮上的时间
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// The handler is created with the activity on the main thread, so views can be updated
		// here. Post-decrement shows the current value and then lowers it: starting from 60 the
		// button reads 60s, 59s and so on down to 1s. The tick after 1s reaches the else branch,
		// which restores the button and cancels the task, making 61 ticks in all.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//开始倒计时
			if (msg.what == 0 && countdown > 0) {
				mGetCodeBtn.setEnabled(false);
				mGetCodeBtn.setBackgroundResource(R.drawable.btn_confirm_non_click);
				mGetCodeBtn.setText(Integer.toString(countdown--) + "s");
			} else {
				mGetCodeBtn.setEnabled(true);
				mGetCodeBtn.setBackgroundResource(R.drawable.selector_confirm_btn);
				mGetCodeBtn.setText(R.string.clickToGet);
				if (mTimer != null && mTimerTask != null) {
					mTimerTask.cancel(); //将原任务从队列中移除
				}
			}
		}
	};

	//通过继承TimerTask实现定时任务
	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's background thread, so it only sends message 0 and leaves view
			// updates to handler.
			handler.sendEmptyMessage(0);
		}
	}


	private void getCode(String mobile){
		// A new Retrofit instance is built for each call with no converter, so the reply is read
		// as a raw ResponseBody.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(APIService.BASE_URL)
				.build();
		APIService apiService = retrofit.create(APIService.class);
		Call<ResponseBody> call = apiService.getMobileCodes(mobile);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					if(response != null && response.isSuccessful()){
						// The body is only logged; this reply does not change the UI.
						String jsonStr = new String(response.body().bytes(), "UTF-8");
						Log.e(TAG, "getCode: " +jsonStr );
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

	private void changeMobile(String userId, final String newMobile, String code, String password){
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(APIService.BASE_URL)
				.build();
		APIService apiService = retrofit.create(APIService.class);
		Call<ResponseBody> call = apiService.updateMobile(userId,newMobile,code,password);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				mProgressBar.setVisibility(View.GONE);
				try {
					// Views are touched directly here, relying on Retrofit delivering callbacks on
					// the Android main thread.
					if(response != null && response.body() != null ){
						String result = new String(response.body().bytes(), "utf-8");
						Log.e(TAG, "changeMobile: " +result );
						JSONObject jsonObject = new JSONObject(result);
						// A status of 0 means success. Any other status shows the message_old
						// string from the same reply.
						if(jsonObject.getInt("status") == 0){
							Toast.makeText(mContext, "手机更换成功", Toast.LENGTH_SHORT).show();
							User user = UserCache.getUser(mContext);
							if(user != null){
								user.mobile = newMobile;
								// userName is replaced with the new number as well.
								user.userName = newMobile;
								UserCache.saveUser(user, mContext);
							}
							// Posted as a plain string on the default EventBus before the screen
							// closes.
							EventBus.getDefault().post("com.norsavan.app.UPDATE_MOBILE_SUCCESS");
							finish();
						}else{
							String errorMsg = jsonObject.getString("message_old");
							Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				mProgressBar.setVisibility(View.GONE);
				Toast.makeText(mContext, mContext.getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer stops any further countdown ticks from running after the activity
		// is destroyed.
		mTimer.cancel();
	}
}
