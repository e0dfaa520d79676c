/*
 * Handles the step before a password reset: the user enters a mobile number, requests a code for
 * it and then submits the code for checking. Two TextWatchers enable the buttons only when the
 * fields they need have text. The get-code button also stays disabled during a 60-second
 * countdown. A daemon Timer drives the countdown: its task sends message 0 to a Handler each
 * second, and the Handler updates the button and cancels the task when the count runs out. After a
 * successful check, the fragment posts a RESET_PASSWORD Intent carrying the mobile on the
 * EventBus, and progress-bar show and close Intents bracket that request.
 */
package com.norsavan.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseFragment;
import com.norsavan.app.common.APIService;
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
 * 获取验证码
 */
public class GetCodeFragment extends BaseFragment {
	@InjectView(R.id.edt_mobile)
	EditText mMobileEdt;
	@InjectView(R.id.edt_code)
	EditText mCodeEdt;
	@InjectView(R.id.btn_get_code)
	Button mGetCodeBtn;
	@InjectView(R.id.btn_next)
	Button mNextBtn;

	private Context mContext;
	private static final String TAG = "GetCodeFragment";

	/**
	 * Seconds left on the countdown. Zero means no countdown is running, and mobileTextWatcher
	 * requires that before it enables the get-code button.
	 */
	private int countdown = 0;

	/**
	 * mTimer is created in initView and cancelled in onDestroyView, and each get-code click
	 * replaces mTimerTask.
	 */
	Timer mTimer;
	TimerTask mTimerTask;

	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that constructs
	 * the fragment. TimerTask.run executes on the Timer's own thread, so it only sends a message
	 * and all view changes happen here.
	 */
	@SuppressLint("HandlerLeak")
	Handler  handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The post-decrement shows the value before lowering it: from 60 the button reads 60s,
			// 59s and so on down to 1s, and the tick after 1s finds countdown at 0 and takes the
			// else branch.
			if (msg.what == 0 && countdown > 0) {
				mGetCodeBtn.setEnabled(false);
				mGetCodeBtn.setBackgroundResource(R.drawable.btn_confirm_non_click);
				mGetCodeBtn.setText(Integer.toString(countdown--) + "s");
			} else {
				// Restores the clickable look and label, then cancels the task so the ticks stop;
				// the Timer itself stays available for the next request.
				mGetCodeBtn.setEnabled(true);
				mGetCodeBtn.setBackgroundResource(R.drawable.selector_confirm_btn);
				mGetCodeBtn.setText(R.string.clickToGet);
				if (mTimer != null && mTimerTask != null) {
					mTimerTask.cancel();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_get_code, container, false);
		ButterKnife.inject(this, view);
		initView();
		return view;
	}

	private void initView() {
		mContext = getActivity();
		mMobileEdt.addTextChangedListener(mobileTextWatcher);
		mCodeEdt.addTextChangedListener(codeTextWatcher);
		// Passing true makes the Timer thread a daemon, so it does not keep the process alive.
		mTimer = new Timer(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling the Timer also discards any scheduled task, and a later onCreateView creates
		// a fresh Timer in initView.
		mTimer.cancel();
	}

	@Override
	@OnClick({R.id.btn_get_code, R.id.btn_next})
	public void onClick(View view) {
		// The trimmed mobile must pass Validator.MOBILE before either button acts, so an invalid
		// number only shows a toast.
		String mobile = mMobileEdt.getText().toString().trim();
		if (!Validator.validate(Validator.MOBILE, mobile)) {
			Toast.makeText(mContext,"请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else {
			switch (view.getId()) {
				case R.id.btn_get_code:

					// The countdown starts before the request is sent and runs whatever the
					// request's outcome. Because the delay is 0, the first tick fires at once.
					countdown = 60;
					mTimerTask = new MyTimerTask();
					mTimer.schedule(mTimerTask, 0, 1000);

					callGetCode(mobile);
					break;

				// The progress-bar show event posted here is matched by a close event in both
				// callbacks of checkCodes.
				case R.id.btn_next:
					//调用校验验证码接口
					EventBus.getDefault().post(new Intent("com.norsavan.app.PROGRESS_BAR_SHOW"));
					checkCodes(mobile, mCodeEdt.getText().toString().trim());
					break;
			}
		}
	}

	/**
	 * Builds a new Retrofit client on each call. The reply body is read as UTF-8 text and logged,
	 * and nothing here changes the UI, since the countdown is already running.
	 */
	private void callGetCode(String mobile) {
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(APIService.BASE_URL)
				.build();
		APIService apiService = retrofit.create(APIService.class);
		Call<ResponseBody> call = apiService.getMobileCodes(mobile);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					if (response != null && response.isSuccessful()) {
						String jsonStr = new String(response.body().bytes(),"UTF-8");
						Log.e(TAG, "getCode: " + jsonStr);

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
	 * Checks the code asynchronously, and both callbacks close the progress bar first. A
	 * successful HTTP response is parsed as JSON: status 0 posts the RESET_PASSWORD Intent, and
	 * any other status shows the message field in a toast. Non-2xx responses, read errors and JSON
	 * errors only close the progress bar.
	 */
	private void checkCodes(final String mobile, final String code) {
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(APIService.BASE_URL)
				.build();
		APIService apiService = retrofit.create(APIService.class);
		Call<ResponseBody> call = apiService.checkCodes(mobile, code, null);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				EventBus.getDefault().post(new Intent("com.norsavan.app.PROGRESS_BAR_CLOSE"));
				if (response != null && response.isSuccessful()) {
					try {
						String jsonStr = new String(response.body().bytes(),"UTF-8");
						Log.e(TAG, "CHECK_CODES: " + jsonStr);
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject.getInt("status") == 0) {
							//跳到下个fragment
							Intent intent = new Intent("com.norsavan.app.RESET_PASSWORD");
							// mobile is final so this callback can capture it and pass it on under
							// the "mobile" extra key.
							intent.putExtra("mobile", mobile);
							EventBus.getDefault().post(intent);
						} else {
							String errorMsg = jsonObject.getString("message");
							Toast.makeText(mContext,errorMsg,Toast.LENGTH_SHORT).show();
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				EventBus.getDefault().post(new Intent("com.norsavan.app.PROGRESS_BAR_CLOSE"));
				Log.e(TAG, "REGISTER_ERROR:-----------" + t.toString());
			}
		});
	}

	/**
	 * Enables Next only when both the code and mobile fields have text. mobileTextWatcher applies
	 * the same test on mobile edits, so a change in either field can flip the button.
	 */
	TextWatcher codeTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if ((s.length() > 0) && (mMobileEdt.length() > 0)) {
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
			// Get-code is enabled only when the mobile field has text and no countdown is running,
			// so typing during the countdown does not re-enable it early.
			if( (s.length()>0) && countdown <= 0){
				mGetCodeBtn.setBackgroundResource(R.drawable.selector_confirm_btn);
				mGetCodeBtn.setEnabled(true);
			}else{
				mGetCodeBtn.setBackgroundResource(R.drawable.btn_confirm_non_click);
				mGetCodeBtn.setEnabled(false);
			}

			if( (s.length()>0) && (mCodeEdt.length() > 0)){
				mNextBtn.setBackgroundResource(R.drawable.selector_confirm_btn);
				mNextBtn.setEnabled(true);
			}else{
				mNextBtn.setBackgroundResource(R.drawable.btn_confirm_non_click);
				mNextBtn.setEnabled(false);
			}
		}
		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * After schedule, runs once per second on the Timer thread; it touches no views and leaves all
	 * state changes to the Handler.
	 */
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}
}
