/*
 * Runs the app's main map screen. It shows charging stations from two requests as map markers,
 * tracks the device location, opens a side menu and relays charging commands to a bound socket
 * service. Commands arrive as EventBus Intent events. When the service is not bound yet, the
 * command waits in instruct, bindService is called, and onServiceConnected posts a "binder create
 * success" event whose handler sends it. mHandler runs the delayed work on the main thread: the
 * progress animation, the result of the unfinished-charging check and the two-second refresh.
 * initView must run before the requests started in onCreate, because addMarker uses mBaiduMap.
 */
package com.norsavan.app.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.norsavan.app.R;
import com.norsavan.app.adapter.MenuAdapter;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.common.AlertDialogHelper;
import com.norsavan.app.common.AppUtil;
import com.norsavan.app.common.LoginHepler;
import com.norsavan.app.entity.ChargingInfo;
import com.norsavan.app.entity.ChargingStation;
import com.norsavan.app.entity.Menu;
import com.norsavan.app.entity.OtherStation;
import com.norsavan.app.entity.User;
import com.norsavan.app.socket.SocketConstant;
import com.norsavan.app.socket.SocketService;
import com.norsavan.app.third.bdmap.BDMapConstant;
import com.norsavan.app.third.bdmap.BaseMapUtil;
import com.norsavan.app.third.zxing.android.CaptureActivity;
import com.norsavan.app.utils.AppManager;
import com.norsavan.app.utils.AppVersionUtil;
import com.norsavan.app.utils.Arith;
import com.norsavan.app.utils.ImageLoaderUtils;
import com.norsavan.app.utils.LocationUtil;
import com.norsavan.app.utils.NetworkUtil;
import com.norsavan.app.utils.PopupWindowUtil;
import com.norsavan.app.utils.Retrofit2Util;
import com.norsavan.app.utils.SPUtils;
import com.norsavan.app.utils.ServiceUtil;
import com.norsavan.app.utils.Validator;
import com.norsavan.app.widget.CircleImageView;
import com.norsavan.app.widget.CustomDialog;
import com.norsavan.app.widget.RoundProgressBar;
import com.norsavan.app.widget.XfermodeProgressView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * app主界面
 */
public class MainActivity_old extends BaseActivity {
    private static final String TAG = "MainActivity";

    /**
     * Static, so it is shared by every instance. onResume sets it back to true when it is false,
     * and nothing in this class sets it to false.
     */
    public static boolean isActive = true; // 记录App前后台状态

    /**
     * These view fields are filled by ButterKnife.inject(this) in onCreate, so they are null
     * before that call.
     */
    @InjectView(R.id.user_head_img)
    CircleImageView mUserHeadImg;
    @InjectView(R.id.username)
    TextView mUsername;
    @InjectView(R.id.list_view)
    ListView mListView;
    @InjectView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @InjectView(R.id.layout_menu)
    LinearLayout mLayoutMenu;
    @InjectView(R.id.recommend)
    LinearLayout mRecommend;
    @InjectView(R.id.charging_status)
    LinearLayout mChargingStatus;
    @InjectView(R.id.location)
    Button mLocationBtn;
    @InjectView(R.id.bmapview)
    MapView mBMapView;
    @InjectView(R.id.xfermodeProgress)
    XfermodeProgressView mXfermodeProgress;

    private Context mContext;
    private BaiduMap mBaiduMap;
    private View parentView;
    /**
     * Animation counter stepped by handler message 1. After wrapping it runs from 1 to 101.
     */
    private int progress;
    /**
     * Preference store named "SP_Cdy". It holds CHARGING_STATUS, which the scanner button reads,
     * and the last location fields written by BDLocationListener.
     */
    private SPUtils spUtils;
    private PopupWindow pw;
    /**
     * Round progress bar inside the popup built by initPopupWindow. It is advanced together with
     * mXfermodeProgress in handler case 1.
     */
    private RoundProgressBar chargeProgress;

    /**
     * Shared by the restore check, the refresh button and the new-device-login event. Each use
     * replaces the reference, and closeProgressDialog closes whichever dialog is current when any
     * request finishes.
     */
    private ProgressDialog progressDialog;

    // 当前经纬度
    private Double mCurrentLantitude;
    /**
     * Both coordinates stay null until the first location fix, which is why centerToCurrLoc
     * returns early while either is null.
     */
    private Double mCurrentLongitude;
    /**
     * Message what values for mHandler. The progress animation uses the literal 1, and
     * MSG_WHAT_FINISH_CHARGING and MSG_WHAT_CHECK_CHARGING have no case in handleMessage.
     */
    private final int MSG_WHAT_CONTINUE_CHARGING = 2;// 恢复上一次的充电
    private final int MSG_WHAT_CHARGING_SETTLE = 3;// 充电已结算
    private final int MSG_WHAT_FINISH_CHARGING = 4;//恢复的充电已结束
    private final int MSG_WHAT_CHECK_CHARGING = 5;// 判断是否有未结束的充电
    private final int MSG_WHAT_REFRESH_DATA = 6;// 刷新数据
    private Handler mHandler;
    /**
     * Set when the service connects and not cleared on unbind, so the event handlers also ask
     * ServiceUtil whether the service is running before using it.
     */
    private SocketService.SocketBinder socketBinder;
    /**
     * Stays null until initBaiduMap gets past the permission check, yet onClick and onStop pass it
     * to BaseMapUtil either way.
     */
    private LocationClient mLocationClient = null;
    /**
     * Called back asynchronously after bindService. It connects the binder first and only then
     * posts the event whose handler sends the pending instruct, so the send happens on an open
     * connection.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e(TAG, "onServiceConnected");
            socketBinder = (SocketService.SocketBinder) service;
            socketBinder.connect();
            EventBus.getDefault().post(new Intent("binder create success"));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "onServiceDisconnected");
        }
    };
    /**
     * Command waiting for the binder. It is set just before startSocketService or in handler case
     * 2, and is sent when the "binder create success" event arrives.
     */
    private String instruct = null;
    /**
     * Holds the return value of the deferred send only.
     */
    private boolean sendSuccess = false;

    private MyOnMarkerClickListener onMarkerClickListener;

    /**
     * SDKInitializer.initialize has to run before setContentView, because the layout contains the
     * map SDK's MapView. ButterKnife.inject then has to run before initView, which uses the
     * injected views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_main_old);
        ButterKnife.inject(this);
        mContext = this;
        spUtils = SPUtils.getInstance(mContext, "SP_Cdy");

        initView();

        // Restore only runs when the user is logged in and AppUtil reports charging in progress.
        // The dialog is closed by the handler or by checkChargingStatus once the reply is handled.
        if (LoginHepler.getInstance(mContext).getLoginStatus() && AppUtil.getChargingStatus(mContext)) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("正在恢复上一次未结束的充电...");
            progressDialog.show();
            checkChargingStatus(UserCache.getProperty(mContext, "userMobile"));
        }

        AppVersionUtil.checkVersion(mContext);

        // The two station requests run concurrently. Each adds its own markers when it returns, so
        // the order they finish in does not matter.
        paintingMap();

        otherStatioinList();
    }

    @Override
    public void initView() {
        // Inflates a separate, never attached copy of activity_main. It serves only as the anchor
        // view for showPopupWindow's showAtLocation.
        parentView = View.inflate(this, R.layout.activity_main, null);

        initMenu();

        initPopupWindow();
        setBMapViewMargin();
        // May return early to ask for permissions. mBaiduMap is set either way; location and the
        // map's listeners then wait until onRequestPermissionsResult calls it again.
        initBaiduMap();
        mXfermodeProgress.setProgress(100);

        // Created on the main thread in initView, so every message below runs on the UI thread.
        // onDestroy clears it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Intent intent;
                switch (msg.what) {
                    // Each tick raises progress by one and reposts itself after 250 ms, about four
                    // steps a second. The chain stops at the first tick where
                    // AppUtil.getChargingStatus is false. Example: at 100 the tick shows 101, and
                    // the next tick sees 101 > 100, resets to 0 and shows 1.
                    case 1:// 充电进度动画
                        if (AppUtil.getChargingStatus(mContext)) {
                            if (progress > 100) {
                                progress = 0;
                            }
                            mXfermodeProgress.setProgress(++progress);
                            chargeProgress.setProgress(progress);
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    mHandler.sendEmptyMessage(1);// 每0.25秒重新发送消息
                                }
                            }, 250L);
                        }

                        break;
                    // msg.obj is the Intent built by checkChargingStatus, carrying the
                    // chargingInfo extra. The service is bound and instruct is set, so the command
                    // goes out from onServiceConnected's event, while the same Intent is reused to
                    // open ChargingActivity.
                    case MSG_WHAT_CONTINUE_CHARGING: // 继续上一次的充电
                        closeProgressDialog();

                        intent = (Intent) msg.obj;
                        startSocketService();
                        instruct = SocketConstant.getCommandStr(getApplicationContext(), "00000000000009");
                        intent.setClass(mContext, ChargingActivity.class);
                        startActivity(intent);

                        break;
                    // The same Intent and chargingInfo extra are passed on to the settlement
                    // screen. No socket command is involved.
                    case MSG_WHAT_CHARGING_SETTLE:// 上一次充电已结算
                        closeProgressDialog();

                        intent = (Intent) msg.obj;
                        intent.setClass(mContext, SettlementOfChargingActivity.class);
                        startActivity(intent);
                        break;
                    case MSG_WHAT_REFRESH_DATA:// 刷新数据
                        // Removes every overlay, markers and info window alike, before both
                        // requests add markers again. Without this, each refresh would stack
                        // another set.
                        if (mBaiduMap != null)
                            mBaiduMap.clear();
                        paintingMap();

                        otherStatioinList();
                        break;
                }
            }
        };
    }

    /**
     * 初始化侧滑菜单
     */
    private void initMenu() {
        // 设置菜单内容之外其他区域的背景色
        mDrawerLayout.setDrawerShadow(R.mipmap.drawer_shadow, GravityCompat.START);
        // 禁止手动拖拽弹出侧滑菜单
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setDrawerListener(new DrawerLayoutStateListener());
        List<Menu> menus = new ArrayList<Menu>();
        menus.add(new Menu(R.mipmap.menu_reserve, R.string.reserve));
        menus.add(new Menu(R.mipmap.menu_wallet, R.string.wallet));
        menus.add(new Menu(R.mipmap.menu_customer_service, R.string.customer_service));
        menus.add(new Menu(R.mipmap.menu_collections, R.string.collection));
        menus.add(new Menu(R.mipmap.menu_settings, R.string.settings));
        MenuAdapter menuAdapter = new MenuAdapter(mContext, menus, R.layout.list_item_menu);
        mListView.setAdapter(menuAdapter);
        mListView.setOnItemClickListener(new MenuOnItemClickListener());
    }

    /**
     * 关闭进度条
     */
    private void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 设置地图的框架布局的边距
     */
    private void setBMapViewMargin() {
        // Keeps the map's bottom margin equal to the measured height of the bottom bar, so the bar
        // does not cover the map. The listener stays registered and runs before every draw, and
        // returning true lets each draw go ahead.
        final RelativeLayout layoutBottom = findViewById(R.id.layout_bottom);
        ViewTreeObserver viewTreeObserver = layoutBottom.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBMapView.getLayoutParams();
                // Only a changed height is set: setLayoutParams asks for another layout, and so another pre-draw.
                if (layoutParams.bottomMargin != layoutBottom.getMeasuredHeight()) {
                    layoutParams.setMargins(0, 0, 0, layoutBottom.getMeasuredHeight());
                    mBMapView.setLayoutParams(layoutParams);
                }
                return true;
            }
        });
    }

    @Subscribe
    public void onEventMainThread(Intent intent) {
        String msg = intent.getAction();
        if (msg.equals("com.norsavan.app.LOGOUT") || msg.equals("com.norsavan.app.LOGIN_INVALID")) {// 关闭抽屉菜单
            mDrawerLayout.closeDrawer(mLayoutMenu);
        } else if (msg.equals("com.norsavan.app.UPDATE_NICK_SUCCESS")) {
            mUsername.setText(UserCache.getProperty(mContext, "userNick"));
        } else if (msg.equals("com.norsavan.app.UPDATE_HEAD_IMAGE")) {
            ImageLoader.getInstance().displayImage(UserCache.getProperty(mContext, "userAvatar"), mUserHeadImg, ImageLoaderUtils.getOptionsForHeadImg());
        } else if (msg.equals("START_CHARGING_APP")) {
            // 扫码成功，开启服务，绑定服务，发送指令
            if (ServiceUtil.isServiceWork(mContext, SocketService.class.getName()) && socketBinder != null) {

                socketBinder.sendData(intent.getStringExtra("INSTRUCT"));
            } else {
                startSocketService();
                instruct = intent.getStringExtra("INSTRUCT");
            }
        } else if (msg.equals("ACTION_CONTINUE_CHARGING_APP")) {//继续上一次的充电
            instruct = SocketConstant.getCommandStr(mContext, "00000000000009");
            if (ServiceUtil.isServiceWork(mContext, SocketService.class.getName()) && socketBinder != null) {
                socketBinder.sendData(instruct);
            } else {
                startSocketService();
            }
        } else if (msg.equals("binder create success")) {
            // Posted only by onServiceConnected. It sends whatever instruct holds at that moment,
            // so a newer command stored before the connection finished replaces an older one.
            sendSuccess = socketBinder.sendData(instruct);
        } else if (msg.equals("START_CHARGING_SERVER")) {// 开启充电
            // Starts one animation chain. Each further START_CHARGING_SERVER event sends another
            // message 1.
            mHandler.sendEmptyMessage(1);
        } else if (msg.equals("STOP_CHARGING_APP")) {//结束充电
            if (socketBinder != null) {
                socketBinder.sendData(intent.getStringExtra("INSTRUCT"));
            }
        } else if (msg.equals("CHECK_PILE_STATUS_APP")) {//读取充电桩状态
            if (ServiceUtil.isServiceWork(mContext, SocketService.class.getName()) && socketBinder != null) {
                socketBinder.sendData(SocketConstant.getCommandStr(mContext, "00000000000007"));
            } else {
                startSocketService();
                instruct = SocketConstant.getCommandStr(mContext, "00000000000007");
            }
        } else if (msg.equals("STOP_CHARGING_SERVER")) {
            // isStopNormal is set before unbinding. Clearing CHARGING_STATUS lets the scanner
            // button start a new charge again.
            SocketService.isStopNormal = true;
            if (ServiceUtil.isServiceWork(mContext, SocketService.class.getName())) {
                unbindService(serviceConnection);
            }

            spUtils.put("CHARGING_STATUS", false);
        } else if (msg.equals("ACTION_RESERVE_APP")) {// 预约
            String pileCode = intent.getStringExtra("pileCode");
            String cost = intent.getStringExtra("emptyCost");
            if (!TextUtils.isEmpty(cost)) {
                // The integer from Arith.mulInt("100", cost) is zero-padded to six digits. For
                // example, 150 becomes "000150", which gives the 14-character payload
                // "00000000015010". An empty or null emptyCost sends nothing and leaves instruct
                // unchanged.
                String emptyCost = String.format(Locale.getDefault(), "%06d", Arith.mulInt("100", cost));
                instruct = SocketConstant.getCommandStr(mContext, pileCode,
                        "000000" + emptyCost + "10");
                if (ServiceUtil.isServiceWork(mContext, SocketService.class.getName()) && socketBinder != null) {
                    socketBinder.sendData(instruct);
                } else {
                    startSocketService();
                }
            }
        } else if (msg.equals("ACTION_CANCEL_RESERVE_APP")) {// 取消预约
            String pileCode = intent.getStringExtra("pileCode");
            // The pile code goes to getCommandStr together with a fixed payload. Unlike the
            // reserve branch, no extra is checked for emptiness.
            instruct = SocketConstant.getCommandStr(mContext, pileCode,
                    "00000000000011");
            if (ServiceUtil.isServiceWork(mContext, SocketService.class.getName()) && socketBinder != null) {
                socketBinder.sendData(instruct);
            } else {
                startSocketService();
            }
        } else if (msg.equals("SERVER_ERROR")) {
            SocketService.isStopNormal = true;
            if (ServiceUtil.isServiceWork(mContext, SocketService.class.getName())) {
                unbindService(serviceConnection);
            }
        } else if (msg.equals("CONNECT_FAILED")) {
            SocketService.isStopNormal = true;
            if (ServiceUtil.isServiceWork(mContext, SocketService.class.getName())) {
                unbindService(serviceConnection);
            }
        } else if (msg.equals("STOP_CONNECT_APP") || msg.equals("STOP_SERVICE")) {
            SocketService.isStopNormal = true;
            if (ServiceUtil.isServiceWork(mContext, SocketService.class.getName())) {
                unbindService(serviceConnection);
            }
            Log.e(TAG, "onEventMainThread: STOP_CONNECT_APP || STOP_SERVICE");
        } else if (msg.equals("com.norsavan.app.NEW_DEVICE_LOGIN")) {//异地登录后，检查上一次的充电是否结束
            // As in onCreate, the handler closes this dialog for statuses 1 and 2, and
            // checkChargingStatus closes it on any other reply or a failed request.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("正在恢复上一次为结束的充电...");
            progressDialog.show();
            checkChargingStatus(UserCache.getProperty(mContext, "userMobile"));
        }
    }

    /**
     * Receives every posted Intent as well, since it subscribes to the same event type, and
     * ignores it.
     */
    @Subscribe
    public void onEventThreadSockect(Intent intent) {
    }

    /**
     * 启动Socket服务
     */
    private void startSocketService() {
        Intent bindIntent = new Intent(mContext, SocketService.class);
        mContext.bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * These ids are also wired to this method by MainActivity_old$$ViewInjector, so adding a
     * button means adding its id there and a case here.
     */
    @OnClick({R.id.menu_btn, R.id.qr_code_scanner, R.id.activity, R.id.location, R.id.charging_status, R.id.user_info, R.id.refresh, R.id.recommend})
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {

            case R.id.menu_btn:
                showMenuLayout();
                break;
            case R.id.recommend:
                intent = new Intent(mContext, RecommendActivity.class);
                startActivity(intent);
                break;
            // centerToCurrLoc uses the last stored fix, because requestLocation answers
            // asynchronously. Two seconds later handler case 6 clears the map and fetches both
            // station lists again, and their callbacks close the dialog.
            case R.id.refresh:
                //延时刷新站点信息
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setMessage("正在刷新数据...");
                progressDialog.show();
                BaseMapUtil.requestLocation(mLocationClient);
                centerToCurrLoc();
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH_DATA, 2000L);
                break;
            case R.id.location:
                //回到当前位置
                BaseMapUtil.requestLocation(mLocationClient);
                centerToCurrLoc();
                break;
            case R.id.activity:
                startActivity(new Intent(mContext, MessageCenterActivity.class));
                break;
            case R.id.qr_code_scanner:
                //扫一扫
                if (LoginHepler.getInstance(mContext).getLoginStatus()) {
                    boolean chargingStatus = (Boolean) SPUtils.getInstance(mContext, "SP_Cdy").get("CHARGING_STATUS", false);
                    if (!chargingStatus) {
                        Intent openCameraIntent = new Intent(this, CaptureActivity.class);
                        startActivityForResult(openCameraIntent, 0);
                    } else {
                        AlertDialogHelper.showCommonDialog(mContext, "正在充电，请不要重复扫码充电");
                    }
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            // Logged in and charging opens the charging screen. Logged in and not charging offers
            // to open the scanner. Not logged in opens login.
            case R.id.charging_status:
                //底部充电状态
                if (LoginHepler.getInstance(mContext).getLoginStatus()) {
                    if (AppUtil.getChargingStatus(mContext)) {
                        startActivity(new Intent(mContext, ChargingActivity.class));
                    } else {
                        new CustomDialog.Builder(mContext)
                                .setMessage("请扫码充电")
                                .setPositiveButton(getString(R.string.confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                startActivity(new Intent(mContext, CaptureActivity.class));
                                                dialogInterface.dismiss();
                                            }
                                        })
                                .setNegativeButton(getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        })
                                .create().show();
                    }
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.user_info:
                //跳转到个人信息界面
                intent = new Intent(mContext, PersonalInfoActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Not logged in opens the login screen instead of the drawer. If UserCache has no user, the
     * drawer still opens with the current name and avatar.
     */
    private void showMenuLayout() {
        if (!LoginHepler.getInstance(mContext).getLoginStatus()) {
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            User currUser = UserCache.getUser(mContext);
            if (currUser != null) {
                // 昵称
                String headImgUrl;
                // loginPlatform 1 and 2 take the name and avatar from the matching third-party
                // fields. Any other value uses the account's nick, mobile and avatar.
                if (currUser.loginPlatform == 1) {
                    mUsername.setText(currUser.weixin_nickName);
                    headImgUrl = currUser.weixin_headImgUrl;
                } else if (currUser.loginPlatform == 2) {
                    mUsername.setText(currUser.qq_nickName);
                    headImgUrl = currUser.qq_headImgUrl;
                } else {
                    String nick = currUser.nick;
                    if (TextUtils.isEmpty(nick)) {
                        // The regex keeps the first three and last four digits, e.g. "13812345678"
                        // becomes "138****5678". It expects an 11-digit number.
                        mUsername.setText(currUser.mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    } else {
                        // A nick that looks like a phone number is masked the same way. For
                        // example, "15912345678" matches and is masked, while "15412345678" fails
                        // [^4,\D] and is shown unchanged.
                        mUsername.setText(Validator.validate("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$", nick) ? nick.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") : nick);
                    }

                    headImgUrl = currUser.avatar;
                }

                // 设置头像
                ImageLoader.getInstance().displayImage(headImgUrl, mUserHeadImg, ImageLoaderUtils.getOptionsForHeadImg());
            }
            mDrawerLayout.openDrawer(mLayoutMenu);
        }
    }

    private void initPopupWindow() {
        View popView = View.inflate(mContext, R.layout.layout_charging_status, null);
        // The popup is focusable and outside-touchable, and a background drawable is set so that
        // touching outside it dismisses it. Tapping the parent area or the show-layout button
        // dismisses it too.
        pw = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        Button mShowLayoutBtn = popView.findViewById(R.id.btn_show_layout);
        ImageView mStopBtn = popView.findViewById(R.id.btn_stop);
        chargeProgress = popView.findViewById(R.id.round_progressbar);
        RelativeLayout parent = popView.findViewById(R.id.parent);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        mShowLayoutBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        mStopBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new CustomDialog.Builder(mContext)
                        .setMessage("确定要停止充电？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .create().show();
            }
        });
    }

    private void showPopupWindow() {
        pw.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The GPS dialog is only considered when the network is up, so with no network only the
     * network dialog appears.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            AlertDialogHelper.showNetworkStatusDialog(MainActivity_old.this);
        } else {
            // GPS是否开启
            if (!LocationUtil.isGPSOpen(mContext)) {
                AlertDialogHelper.showGPSDialog(MainActivity_old.this);
            }
        }
    }

    /**
     * The map SDK's MapView has to receive onResume, onPause and onDestroy from the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mBMapView.onResume();
        if (!isActive) {
            isActive = true;
            Log.e(TAG, "onResume>>>>>>>>>>>>>>>>>>");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBMapView.onPause();

    }

    /**
     * Stops location updates and hides the my-location layer. setMyLocationConfig turns the layer
     * back on with the next fix BDLocationListener receives.
     */
    @Override
    protected void onStop() {
        super.onStop();
        BaseMapUtil.stopLocation(mLocationClient);
        mBaiduMap.setMyLocationEnabled(false);
    }

    /**
     * Setting mBMapView to null also makes BDLocationListener ignore later fixes. The service is
     * unbound only when it is running, with isStopNormal set first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //检测充电结果停止
        UserCache.updateProperty(mContext, "checkCharging", 0);
        // Ends the progress animation's self-posting chain and any delayed message.
        mHandler.removeCallbacksAndMessages(null);
        mBMapView.onDestroy();
        mBMapView = null;
        if (ServiceUtil.isServiceWork(mContext, SocketService.class.getName())) {
            SocketService.isStopNormal = true;
            unbindService(serviceConnection);
        }
    }

    private static final int authBaseRequestCode = 1;
    /**
     * All four are needed. hasBasePhoneAuth checks each one, and initBaiduMap asks for the whole
     * array at once.
     */
    private static final String[] authBaseArr = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * An empty grantResults, as when the request is cancelled, gives neither the toast nor the map
     * setup.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == authBaseRequestCode) {
            for (int ret : grantResults) {
                // Any value other than PERMISSION_GRANTED (0) counts as denied. A single denial
                // leaves location and the map's listeners unset for this activity instance.
                if (ret != 0) {
                    Toast.makeText(mContext, "缺少" + "权限!", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // 全部权限获取成功后只初始化一次地图
            if (grantResults.length > 0) {
                Log.e(TAG, "onRequestPermissionsResult: 权限获取成功");
                initBaiduMap();
            }
        }
    }

    /**
     * Time of the last back press that showed the toast, 0 until the first press.
     */
    private long lastClickTime = 0;// 上次点击时间

    /**
     * Only the first press of the back key counts, so repeats from holding it are ignored. Two
     * presses within 2000 ms exit through AppManager. For example, presses at t=0 and t=1500 exit,
     * while presses at t=0 and t=2500 both show the toast, the second resetting the timer.
     * super.onKeyDown is never called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long currentTime = System.currentTimeMillis();
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {// 防止虚拟软键盘死循环
            // 判断间隔时间
            if ((currentTime - lastClickTime) < 2000) {
                AppManager.getInstance().AppExit(getApplicationContext());// 间隔时间2秒,退出应用程序
                return true;
            } else {
                Toast.makeText(this, "再按一次退出桩者", Toast.LENGTH_SHORT).show();
                lastClickTime = currentTime;
            }
        }
        return false;
    }

    /**
     * Fetches this platform's stations and replaces stationList's contents with them. A
     * non-successful response leaves the map unchanged. Because every field is read with
     * getString, one entry missing a key throws JSONException and no markers are added. The
     * progress dialog is closed on every outcome.
     */
    private void paintingMap() {
        APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
        Call<ResponseBody> call = apiService.paintingMap();
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                closeProgressDialog();
                try {
                    if (response.isSuccessful()) {
                        // The whole body is read into memory and decoded as UTF-8. The expected
                        // shape is an object with a "result" array.
                        String result = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "地图锚点：" + result);
                        JSONArray jsonArray = new JSONObject(result).getJSONArray("result");

                        if (stationList.size() != 0)
                            stationList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ChargingStation station = new ChargingStation();
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            station.id = obj.getString("id");
                            station.name = obj.getString("side_name");
                            station.address = obj.getString("address");
                            station.longitude = obj.getString("longitude");
                            station.latitude = obj.getString("latitude");
                            stationList.add(station);
                        }
                        addMarker(stationList, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                closeProgressDialog();
            }
        });
    }

    /**
     * Uses a Retrofit instance built here on APIService.SERVER_ADDR, not the one from
     * Retrofit2Util. The body is expected to be a bare JSON array, and an empty body adds nothing.
     * A missing key or a wrong type in any entry aborts the whole list.
     */
    private void otherStatioinList() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(APIService.SERVER_ADDR)
                .build();

        APIService service = retrofit.create(APIService.class);
        Call<ResponseBody> call = service.otherStatioinList();
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> retrofitResponse) {
                closeProgressDialog();
                Log.e(TAG, "非云帆充电站数据：onResponse  ");
                try {
                    if (retrofitResponse.isSuccessful()) {
                        // Lines are joined without their line breaks, which JSON parsing
                        // tolerates. InputStreamReader uses the platform default charset.
                        BufferedReader br = new BufferedReader(new InputStreamReader(retrofitResponse.body().byteStream()));
                        StringBuilder response = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            response.append(line);
                        }

                        Log.e(TAG, "非云帆充电站数据：" + response.toString());
                        if (!TextUtils.isEmpty(response)) {
                            JSONArray jArr = new JSONArray(response.toString());
                            List<OtherStation> osList = new ArrayList<OtherStation>();
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject jsonObject = jArr.getJSONObject(i);
                                OtherStation os = new OtherStation();
                                os.id = jsonObject.getString("id");
                                os.address = jsonObject.getString("address");
                                os.distance = jsonObject.getString("distance");
                                os.latitude = jsonObject.getDouble("latitude");
                                os.longitude = jsonObject.getDouble("longitude");
                                os.name = jsonObject.getString("name");
                                os.freeNumber = jsonObject.getInt("freeNumber");
                                os.status = jsonObject.getInt("status");
                                osList.add(os);
                            }
                            addMarker(null, osList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Log.e(TAG, "非云帆充电站数据：onFailure  " + throwable.getMessage());
                closeProgressDialog();
            }
        });

    }

    /**
     * Shared by checkChargingStatus and its retry. It allows one retry after an unsuccessful HTTP
     * status and is reset when retrying stops.
     */
    private int reCallTime = 0;// 请求失败后的重试次数

    /**
     * Asks the server for the account's last charge, builds a ChargingInfo and hands it to
     * mHandler. Each listed key is read with getString, so a missing one throws JSONException,
     * which closes the dialog. onFailure closes it without retrying.
     */
    private void checkChargingStatus(String mobile) {
        Log.e(TAG, "checkChargingStatus: " + mobile);
        APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
        Call<ResponseBody> call = apiService.checkChargingStatus(mobile);
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String result = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "充电状态结果：" + result);
                        JSONObject resultJO = new JSONObject(result).getJSONObject("result");
                        ChargingInfo chargingInfo = new ChargingInfo();
                        chargingInfo.setPileId(resultJO.getString("pile_id"));
                        chargingInfo.setChargingFee(resultJO.getString("charging_fee"));
                        chargingInfo.setChargingElec(resultJO.getString("charging_power"));
                        chargingInfo.setChargingStatus(resultJO.getString("charging_status"));
                        chargingInfo.setStartTime(resultJO.getString("start_time"));
                        chargingInfo.setEndTime(resultJO.getString("end_time"));
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("chargingInfo", chargingInfo);
                        intent.putExtras(bundle);
                        Message msg = new Message();
                        msg.obj = intent;
                        // Only 1 (continue charging) and 2 (settled) set a code. Any other status
                        // leaves what at 0, which the handler ignores, and closes the dialog here.
                        if (resultJO.getInt("charging_status") == 1) {
                            msg.what = MSG_WHAT_CONTINUE_CHARGING;
                        } else if (resultJO.getInt("charging_status") == 2) {
                            msg.what = MSG_WHAT_CHARGING_SETTLE;
                        } else {
                            closeProgressDialog();
                        }

                        // Delivered 3 s later on the main thread. For 1 and 2 the progress dialog
                        // stays up until the handler closes it.
                        mHandler.sendMessageDelayed(msg, 3000L);
                    } else {
                        // Example: the first non-2xx reply raises reCallTime to 1 and calls again.
                        // A second non-2xx reply finds 1 >= 1, resets it to 0 and closes the
                        // dialog.
                        if (reCallTime >= 1) {
                            reCallTime = 0;
                            closeProgressDialog();
                        } else {
                            reCallTime++;
                            checkChargingStatus(mobile);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    closeProgressDialog();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    closeProgressDialog();
                }
            }

            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                closeProgressDialog();
            }
        });

    }

    /**
     * Filled only by paintingMap's callback, which clears it first, so markers from a refresh are
     * not added to a growing list.
     */
    private List<ChargingStation> stationList = new ArrayList<ChargingStation>();

    /**
     * Tapping a shown info window hides it again.
     */
    class OnInfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {

        @Override
        public void onInfoWindowClick() {
            mBaiduMap.hideInfoWindow();
        }
    }

    /**
     * Image of the most recent info window, replaced on every marker tap.
     */
    BitmapDescriptor bitmapDescriptor;

    /**
     * Can run twice: once from initView and again after the permissions are granted. Only a call
     * that gets past the permission check creates the LocationClient and sets the map's listeners.
     */
    public void initBaiduMap() {

        mBaiduMap = mBMapView.getMap();
        // From API 23 these permissions are granted at runtime. Until then the location client and
        // the map's listeners are not set up; the map is, so station markers can be added.
        if (Build.VERSION.SDK_INT >= 23 && !hasBasePhoneAuth()) {
            requestPermissions(authBaseArr, authBaseRequestCode);
            return;
        } else {
            // 设置ZoomControls有效/无效
            mBMapView.showZoomControls(false);

            // The location client is built from the application context, so it does not hold this
            // activity. Fixes arrive in BDLocationListener.
            mLocationClient = new LocationClient(getApplicationContext());//声明LocationClient类
            //定位方式设置
            mLocationClient.setLocOption(BaseMapUtil.getLocationOption());
            // 注册监听函数
            mLocationClient.registerLocationListener(new BDLocationListener());

            BaseMapUtil.requestLocation(mLocationClient);
            onMarkerClickListener = new MyOnMarkerClickListener();
            mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {//点击地图上的地点，去掉Station信息
                @Override
                public void onMapClick(LatLng latLng) {
                    mBaiduMap.hideInfoWindow();
                }

                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    // Returning false leaves map POI taps unhandled here.
                    return false;
                }
            });
        }

    }

    /**
     * 把地图上的中心点移到当前位置
     */
    private void centerToCurrLoc() {
        // 尚未定位成功时不移动地图
        if (mCurrentLantitude == null || mCurrentLongitude == null) {
            return;
        }
        LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * 设置自定义的定位图标
     */
    private void setMyLocationConfig() {
        mBaiduMap.setMyLocationEnabled(true);
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.test_my_location);
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfigeration(config);
    }

    /**
     * 地图标点
     *
     * @param stationList 本平台充电站列表
     * @param osList      其他充电站列表
     */
    private void addMarker(List<ChargingStation> stationList, List<OtherStation> osList) {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (stationList != null) {
            for (ChargingStation station : stationList) {
                // 经纬度
                LatLng point = new LatLng(Double.valueOf(station.latitude), Double.valueOf(station.longitude));
                // 获取在地图上显示的图片
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_station);

                Bundle bundle = new Bundle();
                bundle.putSerializable("stationId", station.id);
                bundle.putString("stationName", station.name);
                OverlayOptions option = new MarkerOptions()
                        .position(point)
                        .icon(bitmap).extraInfo(bundle);
                options.add(option);
            }
        }
        if (osList != null) {
            for (OtherStation station : osList) {
                // 经纬度
                LatLng point = new LatLng(station.latitude, station.longitude);
                // 获取在地图上显示的图片
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_other_station_marker);

                Bundle bundle = new Bundle();
                bundle.putSerializable("otherStation", station);
                OverlayOptions option = new MarkerOptions()
                        .position(point)
                        .icon(bitmap).extraInfo(bundle);
                options.add(option);
            }
        }
        // 向地图上添加Marker，并显示
        mBaiduMap.addOverlays(options);
    }

    /**
     * Returns false at the first permission that is not granted, and true only when all of
     * authBaseArr are granted.
     */
    private boolean hasBasePhoneAuth() {
        PackageManager pm = getPackageManager();
        for (String auth : authBaseArr) {
            if (pm.checkPermission(auth, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private PopupWindow popupWindow;

    /**
     * 选择导航地图
     *
     * @param mContext
     * @param lat
     * @param lon
     * @param destination
     */
    private void showSelectMapPopWindow(final Context mContext, final double lat, final double lon, final String destination) {
        View parentLayout = View.inflate(mContext, R.layout.activity_main, null);
        View view = View.inflate(mContext, R.layout.layout_select_map, null);
        popupWindow = PopupWindowUtil.initPopupWindow(this, view, parentLayout, 0.0f);

        TextView titleTv = view.findViewById(R.id.tv_title);
        titleTv.setText("确定要导航到" + destination + "?");

        Button baiduMapBtn = view.findViewById(R.id.btn_map_baidu);
        Button gaodeMapBtn = view.findViewById(R.id.btn_map_gaode);
        Button cancelBtn = view.findViewById(R.id.btn_cancel);
        baiduMapBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppManager.isInstall(mContext, "com.baidu.BaiduMap")) {
                    Intent intent = new Intent();
                    // lat, lon and the encoded destination go into the URI unchanged, in that
                    // order.
                    intent.setData(Uri.parse("baidumap://map/navi?location=" + lat + "," + lon + "&query=" + Uri.encode(destination)));
                    mContext.startActivity(intent);
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(mContext, "您还未安装百度地图客户端", Toast.LENGTH_SHORT).show();
                }
            }
        });


        gaodeMapBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppManager.isInstall(mContext, "com.autonavi.minimap")) {
                    // The coordinates go through LocationUtil.bd09ToGcj02 first, and index 0 is
                    // then used as lat and index 1 as lon. setPackage limits the Intent to that
                    // app.
                    double[] location = LocationUtil.bd09ToGcj02(lat, lon);
                    Log.e("startMapClientToNavi", "onClick: >>>>>>>>>>>>>>>" + location[0] + "-------" + location[1]);
                    String uriString = "androidamap://navi?sourceApplication=appname&&poiname=" + Uri.encode(destination) + "&lat=" + location[0] + "&lon=" + location[1] + "&dev=1&style=2";
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse(uriString));
                    intent.setPackage("com.autonavi.minimap");
                    mContext.startActivity(intent);
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(mContext, "您还未安装高德地图客户端", Toast.LENGTH_SHORT).show();
                }

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 百度地图的点击事件
     */
    class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {
        /**
         * Other stations open the navigation chooser with their address as the destination. This
         * platform's stations open the detail screen with their id, and REORDER_TO_FRONT brings an
         * existing detail activity forward instead of stacking another. Both branches first show
         * the station name 60 pixels above the marker. Returning true marks the tap as handled.
         */
        @Override
        public boolean onMarkerClick(Marker marker) {
            Log.e(TAG, "onMarkerClick: Is call");
            Bundle bundle = marker.getExtraInfo();
            // Only markers from osList carry "otherStation". The other markers have "stationId"
            // and "stationName" instead.
            if (bundle.getSerializable("otherStation") != null) {
                OtherStation os = (OtherStation) bundle.getSerializable("otherStation");
                LatLng position = marker.getPosition();
                LatLng pt = new LatLng(position.latitude, position.longitude);
                View view = View.inflate(mContext, R.layout.layout_bdmap_info_window, null);
                TextView stationNameTv = view.findViewById(R.id.station_name);
                stationNameTv.setText(os.name);
                bitmapDescriptor = BitmapDescriptorFactory.fromView(view);

                InfoWindow mInfoWindow = new InfoWindow(bitmapDescriptor, pt, -60, new OnInfoWindowClickListener());
                mBaiduMap.showInfoWindow(mInfoWindow);
                showSelectMapPopWindow(mContext, os.latitude, os.longitude, os.address);
            } else {
                String stationId = bundle.getString("stationId");
                String stationName = bundle.getString("stationName");
                LatLng position = marker.getPosition();
                LatLng pt = new LatLng(position.latitude, position.longitude);
                View view = View.inflate(mContext, R.layout.layout_bdmap_info_window, null);
                TextView stationNameTv = view.findViewById(R.id.station_name);
                stationNameTv.setText(stationName);
                bitmapDescriptor = BitmapDescriptorFactory.fromView(view);

                InfoWindow mInfoWindow = new InfoWindow(bitmapDescriptor, pt, -60, new OnInfoWindowClickListener());
                mBaiduMap.showInfoWindow(mInfoWindow);
                Intent intent = new Intent(mContext, ChargingStationDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("stationId", stationId);
                startActivity(intent);
            }

            return true;
        }
    }

    /**
     * Only the first fix centers and zooms the map. Later fixes just move the location dot.
     */
    boolean isFirstLoc = true;//标记首次定位

    /**
     * 定位SDK监听函数
     */
    class BDLocationListener implements com.baidu.location.BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新数据接收的位置
            if (location == null || mBMapView == null) {
                return;
            }
            Log.e(TAG, "定位>>>" + location.getAddrStr() + ">>>Latitude>>>" + location.getLatitude() + ">>>Longitude>>>" + location.getLongitude());
            mCurrentLantitude = location.getLatitude();
            mCurrentLongitude = location.getLongitude();
            // The preferences are written only when both coordinates are non-zero.
            if (location.getLongitude() != 0.0 && location.getLatitude() != 0.0) {
                spUtils.put("device_longitude", Double.toString(location.getLongitude()));
                spUtils.put("device_latitude", Double.toString(location.getLatitude()));
                spUtils.put("LOCATION_PROVINCE", location.getProvince());
                spUtils.put("LOCATION_CITY", location.getCity());
                spUtils.put("LOCATION_AREA", location.getDistrict());
                spUtils.put("LOCATION_ADDRESS", String.format("%s %s %s %s %s", location.getProvince(), location.getCity(), location.getDistrict(), location.getStreet(), location.getStreetNumber()));
            }
            Log.e(TAG, "address: " + String.format("%s %s %s %s %s", location.getProvince(), location.getCity(), location.getDistrict(), location.getStreet(), location.getStreetNumber()));


            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            //自定义我的位置图标
            setMyLocationConfig();

            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(BDMapConstant.zoom);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    /**
     * 主页侧滑菜单的事件触发列表
     */
    class MenuOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = new Intent();
            switch (position) {
                case 0:
                    intent.setClass(mContext, MyReservationActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    intent.setClass(mContext, WalletActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    intent.setClass(mContext, CustomerServiceActivity.class);
                    startActivity(intent);
                    break;
                case 3:
                    intent.setClass(mContext, CollectionsActivity.class);
                    startActivity(intent);
                    break;
                case 4:
                    intent.setClass(mContext, SettingsActivity.class);
                    startActivity(intent);
                    break;
            }

        }
    }

    /**
     * While the drawer is open it is unlocked so that it can be swiped shut, and the recommend,
     * charging-status and location buttons under it stop taking clicks. On close both are
     * restored, and initMenu's closed lock applies again.
     */
    class DrawerLayoutStateListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mRecommend.setClickable(false);
            mChargingStatus.setClickable(false);
            mLocationBtn.setClickable(false);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mRecommend.setClickable(true);
            mChargingStatus.setClickable(true);
            mLocationBtn.setClickable(true);
        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    }

}
