/*
 * Collects a new password twice and checks that both entries match and have at least six
 * characters. It then sends the MD5 hash of the password, with the cached user's mobile, to the
 * update-password endpoint. A watcher on the second field enables the confirm button, and a click
 * runs the checks. modifyPassword posts progress events around an asynchronous Retrofit call, and
 * its JSON status chooses between a success toast that finishes the activity and an error toast.
 */
package com.norsavan.app.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.utils.MD5;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 输入新密码
 */
public class InputNewPasswordFragment extends BaseFragment {
	@InjectView(R.id.edt_input_psw)
	EditText mInputPswEdt;
	@InjectView(R.id.edt_psw_again)
	EditText mInputPswAgainEdt;
	@InjectView(R.id.btn_confirm)
	Button mConfirmBtn;

	private Context mContext;
	/**
	 * Read from UserCache when the view is set up, so the number sent is the cached user's as of
	 * that moment.
	 */
	private String userMobile;
	private static final String TAG = "InputNewPswFrag";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_password, container, false);
		ButterKnife.inject(this, view);
		initView();
		return view;
	}

	private void initView() {
		mContext = getActivity();
		mInputPswAgainEdt.addTextChangedListener(textWatcher);
		// getUser's result is dereferenced directly, so a user must already be cached before this
		// screen's view is created.
		userMobile = UserCache.getUser(mContext).mobile;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	@OnClick(R.id.btn_confirm)
	public void onClick() {

		// Only the first entry is trimmed, so "abc123 " typed in both fields compares "abc123"
		// with "abc123 " and reports a mismatch.
		String password = mInputPswEdt.getText().toString().trim();
		String passwordAgain = mInputPswAgainEdt.getText().toString();

		// Equality is checked before length, so "12345" entered twice passes this test and then
		// shows the six-character message.
		if (!password.equals(passwordAgain)) {
			Toast.makeText(mContext,"两次密码输入不一致",Toast.LENGTH_SHORT).show();
		} else if(password.length()<6){
			Toast.makeText(mContext,"密码不能少于6位",Toast.LENGTH_SHORT).show();
		} else {
			// These progress events are posted as plain Strings, so EventBus delivers them only to
			// subscribers whose parameter type accepts a String.
			EventBus.getDefault().post("com.norsavan.app.PROGRESS_BAR_SHOW");
			// Only the digest from MD5.getMD5Str is sent, not the typed text.
			modifyPassword(userMobile, MD5.getMD5Str(password));
		}
	}

	private void modifyPassword(String mobile, String password) {
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(APIService.BASE_URL)
				.build();
		APIService apiService = retrofit.create(APIService.class);
		Call<ResponseBody> call = apiService.updatePassword(mobile, password);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				EventBus.getDefault().post("com.norsavan.app.PROGRESS_BAR_CLOSE");
				// Retrofit's body() is null for a non-2xx response, so such responses only close
				// the progress bar.
				if (response != null) {
					try {
						if (response.body() != null) {
							String result = new String(response.body().bytes(), "utf-8");
							Log.e(TAG, "modifyPassword: " + result);
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getInt("status") == 0) {
								Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
								// On status 0 the whole hosting activity closes, not just this
								// fragment.
								getActivity().finish();
							} else {
								// The error text is read from the message_old key; if that key is
								// absent, getString throws a JSONException that is caught, and no
								// toast appears.
								String errorMsg = jsonObject.getString("message_old");
								Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
					}

				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// A network failure closes the progress bar and then shows the shared error
				// string.
				EventBus.getDefault().post("com.norsavan.app.PROGRESS_BAR_CLOSE");
				Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Attached only to the second field, so the button state is recomputed only when that field
	 * changes, and it needs both fields to have text.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if ((s.length() > 0) && (mInputPswEdt.length() > 0)) {
				mConfirmBtn.setBackgroundResource(R.drawable.selector_confirm_btn);
				mConfirmBtn.setEnabled(true);
			} else {
				mConfirmBtn.setBackgroundResource(R.drawable.btn_confirm_non_click);
				mConfirmBtn.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
