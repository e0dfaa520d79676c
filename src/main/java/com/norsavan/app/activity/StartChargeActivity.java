/*
 * Lets the user start charging on the pile held in the charging-pile cache by exchanging EventBus
 * intents whose actions name each request and reply. On creation it posts a pile-status check and
 * resends it from a one-second Timer. Pressing open charge checks the network and any reservation,
 * then queries the balance over Retrofit. For a positive balance it posts the start command with
 * the same resend scheme. Errors and timeouts go through mHandler, which closes the progress
 * dialog and cancels the timer for every message. A start or charging-info reply hands over to
 * ChargingActivity.
 */
package com.norsavan.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.cache.ChargingPileCache;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.common.AlertDialogHelper;
import com.norsavan.app.common.AppUtil;
import com.norsavan.app.entity.ChargingPile;
import com.norsavan.app.socket.SocketConstant;
import com.norsavan.app.utils.AppManager;
import com.norsavan.app.utils.DialogUtil;
import com.norsavan.app.utils.NetworkUtil;
import com.norsavan.app.utils.Retrofit2Util;
import com.norsavan.app.utils.SPUtils;
import com.norsavan.app.widget.CustomDialog;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class StartChargeActivity extends BaseActivity {
	private static final String TAG = "StartChargeActivity";
	@InjectView(R.id.title)
	TextView mTitle;
	@InjectView(R.id.btn_right)
	Button mBtnRight;
	@InjectView(R.id.charge_point)
	TextView mChargePoint;
	@InjectView(R.id.pile_number)
	TextView mPileNumber;

	private Context mContext;
	/**
	 * At most one retry timer exists, because every place that creates one first calls
	 * cancelTimerTask.
	 */
	private Timer mTimer;
	private static final int MSG_WHAT_TIME_OUT = 2;
	private static final int MSG_WHAT_START_CHARGING = 6;
	private ChargingPile currPile;
	private double userBanlance = 0;
	private String pileStatus = SocketConstant.PILE_STATUS_NORMAL;
	/**
	 * timeout counts one-second timer ticks since the current wait began; period is the resend
	 * interval in ticks.
	 */
	private int timeout = 0,period = 6;

	/**
	 * Set to false in onStop only when the whole app has left the foreground, and back to true on
	 * the next onResume.
	 */
	public static boolean isActive = true;

	/**
	 * Created on the main thread, so messages posted from the Timer thread are handled there and
	 * may touch views and dialogs. Every message ends the current wait first.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeProgressDialog();
			cancelTimerTask();
			switch (msg.what) {
				case 4:  //连接失败
				case MSG_WHAT_TIME_OUT:  //等待回复超时
					AlertDialogHelper.showCommonDialog(mContext, "连接超时，请重试");
					break;
				case 1://服务器查无充电桩
					AlertDialogHelper.showCommonDialog(mContext, StartChargeActivity.this,"该充电桩暂时无法充电");
					break;
				case 3: //服务器出错
					AlertDialogHelper.showCommonDialog(mContext, StartChargeActivity.this,"对不起，服务器错误");
					EventBus.getDefault().post(new Intent("STOP_CONNECT_APP"));
					break;
				case 5://检查充电桩状态
					// A normal status shows nothing and leaves the user free to press open charge;
					// any other status ends in the error dialog, whose button finishes the
					// activity.
					if (!pileStatus.equals(SocketConstant.PILE_STATUS_NORMAL)){
						showErrorDialog(pileStatus);
					}
					break;
				case MSG_WHAT_START_CHARGING://开始充电
					// A zero or negative balance offers the wallet screen and finishes this
					// activity if that option is taken; only a positive balance goes on to send
					// the start command.
					if (userBanlance <= 0) {
						new CustomDialog.Builder(mContext)
								.setMessage("账户余额不足，请先充值").setPositiveButton("前往充值", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(mContext, WalletActivity.class));
								dialog.dismiss();
								finish();
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
					} else {
						startCharging();
					}
					break;
			}
		}
	};
	ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_charge);
		ButterKnife.inject(this);
		initView();
		// checkPileStatus runs right after the views are filled; until a status reply arrives,
		// pileStatus keeps its normal default.
		checkPileStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isActive) {
			isActive = true;
			Log.e(TAG, "onResume>>>>>>>>>>>>>>>>>>");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!AppManager.isAppOnForeground(this)) {
			Log.e(TAG, "onStop>>>>>>>>>>>>>>>>>>");
			isActive = false;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeProgressDialog();
		cancelTimerTask();
	}

	@Override
	public void initView() {
		mContext = this;
		mTitle.setText(getString(R.string.open_charge));
		currPile = ChargingPileCache.getPile(mContext);
		// The station name is preferred; a null name falls back to the pile's address.
		mChargePoint.setText(currPile.stationName != null ? currPile.stationName : currPile.address);
		mPileNumber.setText(String.format("%s", ChargingPileCache.getPileId(mContext)));
	}


	/**
	 * 处理充电服务发来的EventBus事件
	 * @param data 事件的action及附带数据
	 */
	@Subscribe
	public void onEventMainThread(Intent data) {
		String msg = data.getAction();
		// A start reply and a charging-info reply are handled alike: the timer stops, the stored
		// figures are reset, and ChargingActivity opens.
		if (msg.equals("START_CHARGING_SERVER") || msg.equals("CHARGING_INFO_SERVER")) {
			// 开始充电（上传location、清除充电信息缓存、跳转到ChargingActivity并关闭该Activity）
			uploadLocation();
			cancelTimerTask();
			clearChargingInfo();
			Intent intent = new Intent(mContext, ChargingActivity.class);
			startActivity(intent);
			finish();
		} else if (msg.equals("SERVER_ERROR")) {
			mHandler.sendEmptyMessage(3);
		} else if (msg.equals("CONNECT_FAILED")) {
			mHandler.sendEmptyMessage(4);
		} else if (msg.equals("NOT_FOUND")) {
			mHandler.sendEmptyMessage(1);
			// NOT_FOUND and the status reply also post STOP_CONNECT_APP, as does the server-error
			// branch in mHandler; a connect failure does not.
			EventBus.getDefault().post(new Intent("STOP_CONNECT_APP"));
		} else if (msg.equals("CHECK_PILE_STATUS_SERVER")){
			EventBus.getDefault().post(new Intent("STOP_CONNECT_APP"));
			// The status is stored before message 5 is queued, so the handler reads the value this
			// reply carried.
			pileStatus = data.getStringExtra("status");
			mHandler.sendEmptyMessage(5);
		}
	}

	@OnClick({R.id.open_charge, R.id.back_btn,R.id.btn_right})
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_btn:
				EventBus.getDefault().post(new Intent("STOP_SERVICE"));
				finish();
				break;
			case R.id.open_charge:
				//如果没有网络，无法开启充电
				if (!NetworkUtil.isNetworkConnected(mContext) || !NetworkUtil.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, "未开启网络或者网络不可用", Toast.LENGTH_SHORT).show();
					break;
				}
				long reserveEndTime = AppUtil.getReserveEndTime(mContext);
				//有预约时需要先取消预约才能充电
				if (System.currentTimeMillis()-reserveEndTime>=0){ //预约已过期，为用户取消预约
					AppUtil.setReserveStatus(mContext,false);
				}
				if (AppUtil.getReserveStatus(mContext)){  //如果预约没过期，则不能开启充电
					Toast.makeText(mContext, "请先取消预约再开启充电", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(mContext, MyReservationActivity.class));
					break;
				}

				//如果向服务器查询是否有余额成功，检测到余额>0，发送开机命令
				getBalance(UserCache.getUserId(mContext));
				break;
		}

	}

	private void clearChargingInfo() {
		SPUtils spUtils = SPUtils.getInstance(mContext, "SP_Cdy");
		// Zeroes the stored start time and the fee and energy strings in the SP_Cdy preferences
		// before the hand-over to ChargingActivity.
		spUtils.put("TIME_START_CHARGING", 0L);
		spUtils.put("SP_CHARGING_FEE", "0.00");
		spUtils.put("SP_CHARGING_ELEC", "0.00");
	}


	private void checkPileStatus() {
		EventBus.getDefault().post(new Intent("CHECK_PILE_STATUS_APP"));
		showProgressDialog("正在检查充电桩状态...");
		cancelTimerTask();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				timeout++;
				// Ticks 2, 6, 12, 18, 24 and 30 resend the check. The first tick at or after 30
				// that is not a multiple of 6 posts the timeout, resets the count and stops this
				// task.
				if (timeout%period == 0 || timeout == 2){ //第2秒及每6秒重发一次，30秒没收到回复则超时
					EventBus.getDefault().post(new Intent("CHECK_PILE_STATUS_APP"));
				} else if (timeout >= 30) {
					mHandler.sendEmptyMessage(MSG_WHAT_TIME_OUT);
					timeout = 0;
					cancel(); // this task only: the handler cancels mTimer on the main thread
				}
			}
		}, 1000, 1000);
	}

	private void startCharging() {
		if (pileStatus.equals(SocketConstant.PILE_STATUS_NORMAL)){
			sendEvent();
			showProgressDialog("请插充电枪到电动车");
			cancelTimerTask();
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					timeout++;
					// Same pattern with a longer wait: the command is resent on ticks 2, 6, 12 and
					// so on up to 66, and tick 70, which is not a multiple of 6, posts the
					// timeout.
					if (timeout%period == 0 || timeout == 2){ //第2秒及每6秒重发一次，70秒后超时
						sendEvent();
					} else if (timeout >= 70) {
						mHandler.sendEmptyMessage(MSG_WHAT_TIME_OUT);
						cancel();
					}
				}
			}, 1000, 1000);
		} else {
			// If the last status reply was not normal, no command is sent and the error dialog
			// appears instead.
			showErrorDialog(pileStatus);
		}

	}


	private void cancelTimerTask() {
		// timeout is reset even when no timer exists, so the next wait always counts from zero.
		timeout = 0;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}


	private void sendEvent() {
		Intent intent = new Intent("START_CHARGING_APP");
		// The event carries, in its INSTRUCT extra, the start-charging command string built by
		// SocketConstant.
		intent.putExtra("INSTRUCT", SocketConstant.getCommandStr(mContext, SocketConstant.CODE_START_CHARGING_APP));
		EventBus.getDefault().post(intent);
	}

	private void showErrorDialog(String status) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		// A status that matches none of the three constants sets no message, but the confirm
		// button still finishes the activity.
		if (status.equals(SocketConstant.PILE_STATUS_FAULT)){
			builder = builder.setMessage("充电桩存在故障，无法充电");
		} else if (status.equals(SocketConstant.PILE_STATUS_USEING)){
			builder = builder.setMessage("充电桩正在使用，请更换充电桩充电");
		} else if (status.equals(SocketConstant.PILE_STATUS_RESERVING)){
			builder = builder.setMessage("充电桩被预约了，请更换充电桩充电");
		}
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		CustomDialog dialog = builder.create();
		// Touching outside cannot dismiss the dialog, so the confirm button is the way out.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void showProgressDialog(String msg) {
		progressDialog = DialogUtil.createProgressDialog(mContext, msg, false, true);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			//按返回键取消
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Back on the dialog ends only the current wait: the timer is cancelled and the
				// dialog closed, but the activity stays open, unlike in onKeyDown.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					cancelTimerTask();
					dialog.dismiss();
					flag = true;
				}
				return flag;
			}
		});
		progressDialog.show();
	}

	private void closeProgressDialog() {
		// Does nothing when no dialog has been created yet or it is already hidden, so mHandler
		// and onDestroy can both call it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}


	//按返回键时停止服务、清除充电桩缓存并关闭当前界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e(TAG, "onKeyDown: is call");
		// Only the first back event counts; repeats from a held key fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			timeout = 0;
			EventBus.getDefault().post(new Intent("STOP_SERVICE"));
			// Unlike the back button in the title bar, this path also clears the charging-pile
			// cache.
			ChargingPileCache.cleanCache(mContext);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	private void uploadLocation() {
		SPUtils spUtils = SPUtils.getInstance(mContext, "SP_Cdy");
		String lon = (String) spUtils.get("device_longitude", "0.0000");
		String lat = (String) spUtils.get("device_latitude", "0.0000");
		Log.e(TAG, "initView: " + lon + "--" + lat);
		// Coordinates default to 0.0000, which parses as 0, so nothing is uploaded when either
		// value was never stored or is exactly zero.
		if (Double.valueOf(lon) == 0 || Double.valueOf(lat) == 0) {
			return;
		}
		String province = (String) spUtils.get("LOCATION_PROVINCE", "");
		String city = (String) spUtils.get("LOCATION_CITY", "");
		String area = (String) spUtils.get("LOCATION_AREA", "");
		String address = (String) spUtils.get("LOCATION_ADDRESS", "");

		uploadDevice(province, city, area, address, lon, lat, ChargingPileCache.getPileId(mContext), UserCache.getUserId(mContext));
	}

	// 上传手机经纬度信息
	private void uploadDevice(String province, String city, String area, String address, String longitude, String latitude,
							  String equipmentId, String userId) {
		APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
		Call<ResponseBody> call = apiService.uploadDeviceLocation(province, city, area, address, longitude, latitude,
				equipmentId, userId);
		// The upload result is only logged, and a failed request is ignored.
		call.enqueue(new retrofit2.Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				String result;
				try {
					if (response.isSuccessful()) {
						result = new String(response.body().bytes(), "utf-8");
						Log.e(TAG, "上传手机经纬度信息：" + result);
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

	private void getBalance(String userId){
		APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
		Call<ResponseBody> call = apiService.getBalance(userId);
		call.enqueue(new retrofit2.Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				String result;
				try {
					if (response.isSuccessful() && response.body()!=null) {
						result = new String(response.body().bytes(), "utf-8");
						Log.e(TAG, "getBalance: "+result );
						JSONObject jsonObject = new JSONObject(result);
						// Only a status of 0 stores the balance and posts the start message; any
						// other status does nothing further.
						if (jsonObject.getInt("status") == 0) {//成功查询余额
							userBanlance = jsonObject.getDouble("balance");
							mHandler.sendEmptyMessage(MSG_WHAT_START_CHARGING);
						}
					} else {
						Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// A transport failure shows the same generic error toast as an unsuccessful
				// response.
				Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
			}
		});
	}


}
