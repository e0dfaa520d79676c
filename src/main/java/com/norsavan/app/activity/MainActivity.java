/*
 * Runs the home map screen of a charging app: onCreate binds views, builds the side menu, sets up
 * the map and location (asking for runtime permissions first when needed) and creates a Handler
 * whose message codes switch the charging UI. It then fetches the app's own stations and other
 * operators' stations and plots both as markers, and on a resume path asks the server whether a
 * charge is still open. Charging commands arrive as Intent events in onEventMainThread and go to
 * SocketService through the bound SocketBinder. When no binder is live, the command waits in
 * instruct until onServiceConnected posts "binder create success". Tapping a marker shows an info
 * window and a detail popup, and its navigation button opens a map-choice popup.
 */
package com.norsavan.app.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.norsavan.app.cache.ChargingPileCache;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.common.AlertDialogHelper;
import com.norsavan.app.common.AppUtil;
import com.norsavan.app.common.LoginHepler;
import com.norsavan.app.common.MapUtil;
import com.norsavan.app.entity.ChargingInfo;
import com.norsavan.app.entity.ChargingRule;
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
import com.norsavan.app.utils.DateUtil;
import com.norsavan.app.utils.FastBlurUtil;
import com.norsavan.app.utils.ImageLoaderUtils;
import com.norsavan.app.utils.LocationUtil;
import com.norsavan.app.utils.NetworkUtil;
import com.norsavan.app.utils.PopupWindowUtil;
import com.norsavan.app.utils.Retrofit2Util;
import com.norsavan.app.utils.SPUtils;
import com.norsavan.app.utils.ServiceUtil;
import com.norsavan.app.utils.Validator;
import com.norsavan.app.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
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
 * 首页
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    /**
     * onResume sets this back to true whenever it finds it false; nothing in this class sets it to
     * false.
     */
    public static boolean isActive = true;
    /**
     * Codes handled by mHandler in initView. START_CHARGING_SERVER sends the literal 1, so adding a
     * code equal to 1 means changing that call site too.
     */
    private final int MSG_WHAT_CONTINUE_CHARGING = 2;
    private final int MSG_WHAT_CHARGING_SETTLE = 3;
    private final int MSG_WHAT_FINISH_CHARGING = 4;
    private final int MSG_WHAT_CHECK_CHARGING = 5;
    private final int MSG_WHAT_REFRESH_DATA = 6; // 刷新请求标志
    private final int MSG_WHAT_SHOW_AD_DIALOG = 7;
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
    /**
     * Holds the descriptor of the info window built on the latest marker tap; each tap overwrites
     * it.
     */
    BitmapDescriptor bitmapDescriptor;
    @InjectView(R.id.user_info)
    RelativeLayout mBgUserInfo;
    @InjectView(R.id.recommend)
    ImageButton mRecommend;
    @InjectView(R.id.layout_charging)
    LinearLayout mChargingStatus;
    @InjectView(R.id.tv_charging)
    TextView mChargingTv;
    @InjectView(R.id.tv_scanner)
    TextView mScannerTv;
    @InjectView(R.id.icon_scanner)
    ImageView mIconScanner;
    @InjectView(R.id.location)
    ImageButton mLocationBtn;
    @InjectView(R.id.refresh)
    ImageButton mRefreshBtn;
    @InjectView(R.id.bmapview)
    MapView mBMapView;
    /**
     * Set to this activity in onCreate and used as the Context for intents, dialogs, caches and
     * the service binding.
     */
    private Context mContext;
    /**
     * Created in initView. The network callbacks and event handlers post the MSG_WHAT codes here,
     * so UI changes run in the handler's switch.
     */
    private Handler mHandler;
    private int progress;
    /**
     * Set in onServiceConnected. onServiceDisconnected does not clear it, so a non-null value
     * alone does not prove a live connection; the send paths also check ServiceUtil.isServiceWork.
     */
    private SocketService.SocketBinder socketBinder;
    /**
     * Shared by the resume path in onCreate and the new-device-login event. closeProgressDialog
     * closes whichever dialog is stored here at that moment.
     */
    private ProgressDialog progressDialog;
    /**
     * Latitude and longitude are boxed so that null means no location has arrived yet;
     * centerToCurrLoc skips null and 0.
     */
    private Double mCurrentLantitude; // 纬度
    private Double mCurrentLongitude; // 经度
    /**
     * Shared by the station detail popup and the map-choice popup; it holds the popup that was
     * created last.
     */
    private PopupWindow popupWindow;
    /**
     * The detail popup's view. setStationDetailDialogDatas looks up its fields here, so
     * showStationDetailPopWindow has to inflate it before any data is filled in, including the
     * asynchronous stationDetail reply.
     */
    private View popupView;
    /**
     * Set only when the refresh button is tapped. Every response and failure callback of the two
     * station fetches stops it if it is set, so the first reply to return ends the animation.
     */
    private AnimationDrawable refreshAnimDrawable;
    private SPUtils spUtils;
    private BaiduMap mBaiduMap;
    /**
     * Stays null while the base permissions are missing. The refresh and location buttons and
     * onStop pass it as it is to BaseMapUtil.
     */
    private LocationClient mLocationClient = null;
    /**
     * The pending socket command. "binder create success" sends whatever it holds, and it is not
     * cleared after sending, so every later service connection sends the same command again.
     */
    private String instruct = null; // 指令
    private boolean sendSuccess = false;
    /**
     * On connection it keeps the binder, calls connect(), and then posts the "binder create
     * success" event that makes onEventMainThread send the pending instruct. SocketService's
     * binder must be a SocketBinder for the cast to hold.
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
     * Time of the last back press that showed the exit toast; onKeyDown measures the 2000 ms
     * window from it.
     */
    private long lastClickTime = 0;
    /**
     * Reused across refreshes: paintingMap clears it and then refills it from each successful
     * reply.
     */
    private List<ChargingStation> stationList = new ArrayList<>();
    /**
     * Retry counter for checkChargingStatus, shared by all its calls and reset to 0 when the retry
     * is used up.
     */
    private int reCallTime = 0;
    /**
     * Request code for authBaseArr, matched in onRequestPermissionsResult.
     */
    private static final int authBaseRequestCode = 1;
    /**
     * The four permissions hasBasePhoneAuth requires before initBaiduMap sets up location.
     */
    private static final String[] authBaseArr = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, // 写入权限
            android.Manifest.permission.ACCESS_FINE_LOCATION, // 精确定位权限
            android.Manifest.permission.ACCESS_COARSE_LOCATION, // 模糊定位权限
            android.Manifest.permission.READ_PHONE_STATE // 读取手机状态权限
    };
    /**
     * The first location result centers and zooms the map. Later results only move the my-location
     * dot.
     */
    boolean isFirstLoc = true; // 是否首次定位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SDKInitializer.initialize runs before setContentView, so the map SDK is set up before
        // the layout's MapView is inflated. ButterKnife.inject must come before initView, which
        // uses the bound fields.
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);
        mContext = this;
        spUtils = SPUtils.getInstance(mContext, "SP_Cdy");
        initView();
        // Resume path, taken when the user is logged in and the local charging flag is still set.
        // The dialog is closed by the handler when the server reports charging or settling, or by
        // any other reply and a failed request.
        if (LoginHepler.getInstance(mContext).getLoginStatus() && AppUtil.getChargingStatus(mContext)) { // 上次充电未结束
            // The button shows the charging state at once; the server reply then either confirms
            // it through MSG_WHAT_CONTINUE_CHARGING or turns it back through
            // MSG_WHAT_CHARGING_SETTLE.
            updateSannerBtn(true);
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("正在恢复上一次未结束的充电...");
            progressDialog.show();
            checkChargingStatus(UserCache.getProperty(mContext, "userMobile")); // 服务器检测充电状态
        }
        // The two station fetches run even while permissions are pending, because initBaiduMap
        // assigns mBaiduMap before it checks permissions, and addMarker needs only that.
        AppVersionUtil.checkVersion(mContext);
        paintingMap();
        otherStatioinList();
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        initMenu();
        initBaiduMap();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Sent by the START_CHARGING_SERVER event; it only switches the button to the
                    // charging state.
                    case 1:
                        updateSannerBtn(true);
                        break;
                    // Resume of an open charge. The reconnect command is parked in instruct so it
                    // goes out once the bind completes. The Intent built by checkChargingStatus,
                    // carrying chargingInfo, is retargeted to ChargingActivity.
                    case MSG_WHAT_CONTINUE_CHARGING:
                        closeProgressDialog();
                        startSocketService();
                        instruct = SocketConstant.getCommandStr(getApplicationContext(), "00000000000009");
                        updateSannerBtn(true);
                        Intent chargingIntent = (Intent) msg.obj;
                        chargingIntent.setClass(mContext, ChargingActivity.class);
                        startActivity(chargingIntent);
                        break;
                    // Server reports settling: the button goes back to scanning, and the same
                    // chargingInfo Intent opens SettlementOfChargingActivity.
                    case MSG_WHAT_CHARGING_SETTLE:
                        closeProgressDialog();
                        updateSannerBtn(false);
                        Intent settlementIntent = (Intent) msg.obj;
                        settlementIntent.setClass(mContext, SettlementOfChargingActivity.class);
                        startActivity(settlementIntent);
                        break;
                    case MSG_WHAT_FINISH_CHARGING:
                        updateSannerBtn(false);
                        break;
                    // Delayed by 2500 ms after a refresh tap. clear removes every overlay, then
                    // both lists are fetched again and each adds its own markers whenever its
                    // reply arrives, in either order.
                    case MSG_WHAT_REFRESH_DATA:
                        if (mBaiduMap != null) mBaiduMap.clear(); // 清除其他标注物
                        paintingMap(); // 获取画图的数据并更新
                        otherStatioinList(); // 其他运营商充电桩数据更新
                        break;
                    case MSG_WHAT_SHOW_AD_DIALOG:
                        startActivity(new Intent(mContext, AdActivity.class));
                        overridePendingTransition(R.anim.activity_translate_in, 0);
                        break;
                }
            }
        };
    }

    /**
     * The order of this list fixes the positions 0 to 3 that MenuOnItemClickListener maps to
     * activities, so the two must change together.
     */
    private void initMenu() {
        // 开启菜单栏侧滑功能，设置阴影效果
        mDrawerLayout.setDrawerShadow(R.mipmap.drawer_shadow, GravityCompat.START);
        // 默认禁止手势滑出菜单
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The listener unlocks the drawer while it is open and locks it closed again on close, so
        // a swipe can only close it; opening goes through the menu button.
        mDrawerLayout.setDrawerListener(new DrawerLayoutStateListener());
        List<Menu> menus = new ArrayList<>();
        menus.add(new Menu(R.mipmap.menu_reserve, R.string.reserve));
        menus.add(new Menu(R.mipmap.menu_wallet, R.string.wallet));
        menus.add(new Menu(R.mipmap.menu_collections, R.string.collection));
        menus.add(new Menu(R.mipmap.menu_settings, R.string.settings));
        MenuAdapter menuAdapter = new MenuAdapter(mContext, menus, R.layout.list_item_menu);
        mListView.setAdapter(menuAdapter);
        mListView.setOnItemClickListener(new MenuOnItemClickListener());
    }

    /**
     * 更新充电状态
     */
    private void updateSannerBtn(boolean chargingStatus) {
        if (chargingStatus) {
            mChargingTv.setVisibility(View.VISIBLE);
            mScannerTv.setVisibility(View.GONE);
            mIconScanner.setVisibility(View.GONE);
        } else {
            mChargingTv.setVisibility(View.GONE);
            mScannerTv.setVisibility(View.VISIBLE);
            mIconScanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when no dialog exists or it is already closed, so every path that may end the
     * wait can call it.
     */
    private void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Subscribe
    public void onEventMainThread(Intent intent) {
        String msg = intent.getAction();
        if (msg.equals("com.norsavan.app.LOGOUT") || msg.equals("com.norsavan.app.LOGIN_INVALID")) {
            // On logout or an invalid login only the drawer closes; the stored charging flag is
            // not touched here.
            mDrawerLayout.closeDrawer(mLayoutMenu);
        } else if (msg.equals("com.norsavan.app.UPDATE_NICK_SUCCESS")) { // 更新昵称
            mUsername.setText(UserCache.getProperty(mContext, "userNick"));
        } else if (msg.equals("com.norsavan.app.UPDATE_HEAD_IMAGE")) {
            // Reloads the avatar from the cache and recomputes the blurred menu background and
            // name color from it.
            String headImgUrl = UserCache.getProperty(mContext, "userAvatar");
            ImageLoader.getInstance().displayImage(headImgUrl, mUserHeadImg, ImageLoaderUtils.getOptionsForHeadImg());
            setMenuLayoutBackground(headImgUrl);
        } else if (msg.equals("START_CHARGING_APP")) { // 开始充电
            if (ServiceUtil.isServiceWork(mContext, SocketService.class.getName()) && socketBinder != null) {
                // The command comes in the INSTRUCT extra. On the bind path it is stored after
                // startSocketService; it is sent when "binder create success" arrives.
                socketBinder.sendData(intent.getStringExtra("INSTRUCT"));
            } else {
                startSocketService();
                instruct = intent.getStringExtra("INSTRUCT");
            }
        } else if (msg.equals("ACTION_CONTINUE_CHARGING_APP")) {// 重连充电
            // The reconnect command is built from a fixed code and stored in instruct on both
            // branches, so it is also what any later connection resends.
            instruct = SocketConstant.getCommandStr(mContext, "00000000000009");
            if (ServiceUtil.isServiceWork(mContext, SocketService.class.getName()) && socketBinder != null) {
                socketBinder.sendData(instruct);
            } else {
                startSocketService();
            }
        } else if (msg.equals("binder create success")) { // service绑定成功
            // Posted from onServiceConnected after connect(). It sends the command that was
            // current when the connection completed.
            sendSuccess = socketBinder.sendData(instruct);
        } else if (msg.equals("START_CHARGING_SERVER")) {
            mHandler.sendEmptyMessage(1);
        } else if (msg.equals("STOP_CHARGING_APP")) {
            // Unlike the other commands there is no bind fallback: without a binder, the stop
            // command is not sent and not stored.
            if (socketBinder != null) {
                socketBinder.sendData(intent.getStringExtra("INSTRUCT"));
            }
        } else if (msg.equals("CHECK_PILE_STATUS_APP")) {
            if (ServiceUtil.isServiceWork(mContext, SocketService.class.getName()) && socketBinder != null) {
                socketBinder.sendData(SocketConstant.getCommandStr(mContext, "00000000000007"));
            } else {
                startSocketService();
                instruct = SocketConstant.getCommandStr(mContext, "00000000000007");
            }
        } else if (msg.equals("STOP_CHARGING_SERVER")) {
            SocketService.isStopNormal = true;
            if (ServiceUtil.isServiceWork(mContext, SocketService.class.getName())) {
                unbindService(serviceConnection);
            }
            // Clears the stored charging flag. MSG_WHAT_FINISH_CHARGING then restores the scanner
            // button.
            spUtils.put("CHARGING_STATUS", false);
            mHandler.sendEmptyMessage(MSG_WHAT_FINISH_CHARGING);
        } else if (msg.equals("ACTION_RESERVE_APP")) { // 预定
            // An empty or missing emptyCost sends nothing. The cost goes through Arith.mulInt with
            // "100" and is zero-padded to six digits; a product of 150 becomes "000150", so the
            // payload is "000000000150" followed by "10".
            String pileCode = intent.getStringExtra("pileCode");
            String cost = intent.getStringExtra("emptyCost");
            if (!TextUtils.isEmpty(cost)) {
                String emptyCost = String.format(Locale.getDefault(), "%06d", Arith.mulInt("100", cost));
                instruct = SocketConstant.getCommandStr(mContext, pileCode, "000000" + emptyCost + "10"); // 获取预约指令
                if (ServiceUtil.isServiceWork(mContext, SocketService.class.getName()) && socketBinder != null) {
                    socketBinder.sendData(instruct);
                } else {
                    startSocketService();
                }
            }
        } else if (msg.equals("ACTION_CANCEL_RESERVE_APP")) { // 取消预定
            String pileCode = intent.getStringExtra("pileCode");
            instruct = SocketConstant.getCommandStr(mContext, pileCode, "00000000000011");
            if (ServiceUtil.isServiceWork(mContext, SocketService.class.getName()) && socketBinder != null) {
                socketBinder.sendData(instruct);
            } else {
                startSocketService();
            }
        } else if (msg.equals("SERVER_ERROR")) {
            // Server error, failed connection and explicit stop all mark the stop as normal on
            // SocketService and unbind only when the service is reported running. The charging
            // flag and the button are left as they are.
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
        } else if (msg.equals("com.norsavan.app.NEW_DEVICE_LOGIN")) { // 多设备登录
            // Same server check as the resume path in onCreate, but without a login or stored-flag
            // test and without first switching the button to charging.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("正在恢复上一次为结束的充电...");
            progressDialog.show();
            checkChargingStatus(UserCache.getProperty(mContext, "userMobile")); // 服务器检测充电状态
        }
    }

    @Subscribe
    public void onEventThreadSockect(Intent intent) {
    }

    /**
     * 启动连接
     */
    private void startSocketService() {
        Intent bindIntent = new Intent(mContext, SocketService.class);
        mContext.bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    @OnClick({R.id.menu_btn, R.id.activity, R.id.user_info, R.id.refresh, R.id.layout_charging, R.id.customer_service, R.id.recommend, R.id.location})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_btn: // 菜单
                showMenuLayout();
                break;
            case R.id.recommend: //推荐有礼
                Intent intent = new Intent(mContext, RecommendActivity.class);
                startActivity(intent);
                break;
            case R.id.refresh:
                // The refresh button's background must be an AnimationDrawable for this cast; the
                // station fetches stop it.
                refreshAnimDrawable = (AnimationDrawable) mRefreshBtn.getBackground();
                refreshAnimDrawable.start();
                BaseMapUtil.requestLocation(mLocationClient);
                // Centers on the last location already received, not on the one just requested.
                centerToCurrLoc();
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH_DATA, 2500); // 延时刷新，体现出效果
                break;
            case R.id.location:
                BaseMapUtil.requestLocation(mLocationClient);
                centerToCurrLoc();
                break;
            case R.id.activity:
                startActivity(new Intent(mContext, MessageCenterActivity.class));
                break;
            case R.id.customer_service:
                startActivity(new Intent(mContext, CustomerServiceActivity.class));
                break;
            // Uses the stored charging flag: when set it opens ChargingActivity; otherwise it
            // opens the scanner for a result with request code 0. Logged-out users go to login
            // first.
            case R.id.layout_charging:
                if (LoginHepler.getInstance(mContext).getLoginStatus()) { // 登录
                    if (AppUtil.getChargingStatus(mContext)) { // 充电中
                        startActivity(new Intent(mContext, ChargingActivity.class));
                    } else { // 未充电
                        Intent openCameraIntent = new Intent(this, CaptureActivity.class);
                        startActivityForResult(openCameraIntent, 0);
                    }
                } else { // 未登录
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.user_info:
                Intent userInfo = new Intent(mContext, PersonalInfoActivity.class);
                startActivity(userInfo);
                break;
        }
    }

    /**
     * 展示菜单布局
     */
    private void showMenuLayout() {
        // Without a login the drawer stays shut and the login screen opens instead.
        if (!LoginHepler.getInstance(mContext).getLoginStatus()) { // 未登录
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            User currUser = UserCache.getUser(mContext);
            String headImgUrl = null;
            if (currUser != null) {
                // 用户昵称
                if (currUser.loginPlatform == 1) {
                    mUsername.setText(currUser.weixin_nickName);
                    headImgUrl = currUser.weixin_headImgUrl;
                } else if (currUser.loginPlatform == 2) {
                    mUsername.setText(currUser.qq_nickName);
                    headImgUrl = currUser.qq_headImgUrl;
                } else {
                    String nick = currUser.nick;
                    if (TextUtils.isEmpty(nick)) { // 昵称为空默认为手机号
                        // Masks the middle four digits: "13812345678" becomes "138****5678".
                        mUsername.setText(currUser.mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    } else {
                        // A nick that itself matches the phone pattern (13x, 15x except 154, 180
                        // or 185-189, then eight digits) is masked the same way, so "18512345678"
                        // shows as "185****5678"; a nick such as "Tom" is shown as is.
                        mUsername.setText(Validator.validate("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$", nick) ? nick.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") : nick);
                    }
                    headImgUrl = currUser.avatar;
                }
                // 头像
                ImageLoader.getInstance().displayImage(headImgUrl, mUserHeadImg, ImageLoaderUtils.getOptionsForHeadImg());
            }
            mDrawerLayout.openDrawer(mLayoutMenu);
            // Runs even when no user is cached, in which case headImgUrl is still null.
            setMenuLayoutBackground(headImgUrl);
        }
    }

    /**
     * 设置侧滑菜单背景
     */
    private void setMenuLayoutBackground(String headImgUrl) {
        // loadImageSync loads on the calling thread, so the image fetch happens before this method
        // returns.
        Bitmap originBitmap = ImageLoader.getInstance().loadImageSync(headImgUrl);
        if (originBitmap != null) {
            // The image is shrunk to a twentieth on each side before blurring: a 400x400 avatar
            // becomes 20x20, which FastBlurUtil then blurs with radius 20.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(originBitmap, originBitmap.getWidth() / 20, originBitmap.getHeight() / 20, false);
            mBgUserInfo.setBackground(new BitmapDrawable(FastBlurUtil.doBlur(scaledBitmap, 20, false)));
            // The name color comes from the light vibrant swatch of the full-size image, computed
            // asynchronously from 24 colors; when there is no such swatch the color stays
            // unchanged.
            Palette.generateAsync(originBitmap, 24, new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    Palette.Swatch s = palette.getLightVibrantSwatch();
                    if (s != null) {
                        mUsername.setTextColor(s.getRgb());
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // At most one dialog per start: GPS is checked only when the network is connected.
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            AlertDialogHelper.showNetworkStatusDialog(this);
        } else if (!LocationUtil.isGPSOpen(mContext)) {
            AlertDialogHelper.showGPSDialog(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's resume, pause and destroy forwarded to it.
        mBMapView.onResume();
        if (!MainActivity.isActive) {
            MainActivity.isActive = true;
            Log.e(TAG, "onResume>>>>>>>>>>>>>>>>>>");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops location and hides the my-location layer. Nothing in onStart or onResume restarts
        // location; the location and refresh buttons request it again, and the next result
        // re-enables the layer in setMyLocationConfig.
        BaseMapUtil.stopLocation(mLocationClient);
        mBaiduMap.setMyLocationEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the cached checkCharging value to 0 when the screen is destroyed.
        UserCache.updateProperty(mContext, "checkCharging", 0);
        mBMapView.onDestroy();
        // Clearing the field makes BDLocationListener ignore any location result that arrives
        // after destruction.
        mBMapView = null;
        if (ServiceUtil.isServiceWork(mContext, SocketService.class.getName())) {
            SocketService.isStopNormal = true;
            unbindService(serviceConnection);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case authBaseRequestCode:
                // PERMISSION_GRANTED is 0, so any other value is a denial. One denial shows the
                // toast and skips location and map listener setup.
                for (int ret : grantResults) {
                    if (ret != 0) {
                        Toast.makeText(mContext, "缺少权限!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // 全部授权后只初始化一次地图
                if (grantResults.length > 0) {
                    // An empty result array, as from a cancelled request, leaves location and the
                    // map's listeners unset. initBaiduMap checks every permission again before
                    // setting them up.
                    Log.e(TAG, "onRequestPermissionsResult: 权限获取成功");
                    // After every permission is granted, hasBasePhoneAuth passes, so this second
                    // call sets up location and the map listeners.
                    initBaiduMap();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        // Held-key repeats are ignored. Back at 0 ms shows the toast and stores the time; a second
        // back at 1500 ms is within 2000 ms and exits the app, while one at 2500 ms shows the
        // toast again. Other keys return false without any action.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ((currentTime - lastClickTime) < 2000) {
                AppManager.getInstance().AppExit(getApplicationContext());
                flag = true;
            } else {
                Toast.makeText(this, "再按一次退出桩者", Toast.LENGTH_SHORT).show();
                lastClickTime = currentTime;
            }
        }
        return flag;
    }


    /**
     * 获取画图数据
     */
    private void paintingMap() {
        // Reads the UTF-8 body as a JSON object whose "result" array lists the own stations, with
        // coordinates kept as strings until addMarker parses them. A non-successful response or
        // any parse error leaves the stored list and the map as they were.
        APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
        Call<ResponseBody> call = apiService.paintingMap();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (refreshAnimDrawable != null) refreshAnimDrawable.stop(); // 停止动画
                try {
                    if (response.isSuccessful()) {
                        String result = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "地图锚点：" + result);
                        JSONObject resultJO = new JSONObject(result);
                        JSONArray jsonArray = resultJO.getJSONArray("result");
                        // 清除原来的数据
                        if (stationList.size() != 0) stationList.clear();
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
                        // Adds markers without removing older ones; the refresh case clears the
                        // map before calling this method.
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

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (refreshAnimDrawable != null) refreshAnimDrawable.stop(); // 停止动画
            }
        });
    }

    /**
     * 其他运营商充电站数据接口
     */
    private void otherStatioinList() {
        // Built with its own Retrofit on APIService.SERVER_ADDR rather than the shared
        // Retrofit2Util instance.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(APIService.SERVER_ADDR).build();
        APIService apiService = retrofit.create(APIService.class);
        Call<ResponseBody> call = apiService.otherStatioinList();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (refreshAnimDrawable != null) refreshAnimDrawable.stop(); // 停止动画
                Log.e(TAG, "非蓝桥充电站数据：onResponse  ");
                try {
                    if (response.isSuccessful()) {
                        // Lines are joined without line breaks; the body must be a top-level JSON
                        // array. An empty body adds no markers.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        Log.e(TAG, "非蓝桥充电站数据：" + sb.toString());
                        if (!TextUtils.isEmpty(sb)) {
                            JSONArray jArr = new JSONArray(sb.toString());
                            List<OtherStation> osList = new ArrayList<>();
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject jsonObject = jArr.getJSONObject(i);
                                OtherStation os = new OtherStation();
                                os.id = jsonObject.getString("id");
                                os.address = jsonObject.getString("address");
                                os.distance = jsonObject.getString("distance");
                                // Coordinates arrive as numbers here, unlike the own-station
                                // reply, so addMarker receives doubles for this list.
                                os.latitude = jsonObject.getDouble("latitude");
                                os.longitude = jsonObject.getDouble("longitude");
                                os.name = jsonObject.getString("name");
                                os.freeNumber = jsonObject.getInt("freeNumber");
                                os.number = jsonObject.getInt("number");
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

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "非蓝桥充电站数据：onFailure  " +t.getMessage());
                if (refreshAnimDrawable != null) refreshAnimDrawable.stop(); // 停止动画
            }
        });
    }

    /**
     * 充电状态检测
     */
    private void checkChargingStatus(String mobile) {
        // The reply's "result" object fills a ChargingInfo that travels inside an Intent in
        // msg.obj. charging_status 1 leads to MSG_WHAT_CONTINUE_CHARGING and 2 to
        // MSG_WHAT_CHARGING_SETTLE. For any other value msg.what stays 0, which no case of the
        // handler matches, so the delayed message changes nothing.
        APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
        Call<ResponseBody> call = apiService.checkChargingStatus(mobile);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String result = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "充电状态：" + result);
                        JSONObject resultJO = new JSONObject(result);
                        resultJO = resultJO.getJSONObject("result");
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
                        if (resultJO.getInt("charging_status") == 1) { // 充电中
                            // Every frame reads its pile from the cache, which is empty on a phone that did not scan it.
                            ChargingPileCache.updateProperty(mContext, ChargingPileCache.PILE_ID, chargingInfo.getPileId());
                            msg.what = MSG_WHAT_CONTINUE_CHARGING;
                        } else if (resultJO.getInt("charging_status") == 2) { // 结算中
                            msg.what = MSG_WHAT_CHARGING_SETTLE;
                        } else {
                            closeProgressDialog();
                        }
                        // Delivered after 3000 ms. Both handler cases close the progress dialog;
                        // any other status has closed it above.
                        mHandler.sendMessageDelayed(msg, 3000);
                    } else {
                        // One retry on a non-successful HTTP response. After the retry the counter
                        // goes back to 0 and the dialog closes.
                        if (reCallTime >= 1) { // 最多重试一次
                            reCallTime = 0; // 重置计数
                            closeProgressDialog();
                        } else {
                            reCallTime++;
                            checkChargingStatus(mobile);
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure, including a missing field, is logged and closes the dialog.
                    e.printStackTrace();
                    closeProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure closes the dialog without a retry; only non-successful HTTP
                // responses are retried.
                closeProgressDialog();
            }
        });
    }


    /**
     * 初始化百度地图
     */
    public void initBaiduMap() {
        // Every call that passes the permission check creates a new LocationClient with its own
        // listener.
        mBaiduMap = mBMapView.getMap();
        // On API 23 and above with any base permission missing, permissions are requested and the
        // location and the map's listeners stay unset until onRequestPermissionsResult calls this
        // again. The map itself is set first, so station markers can be added meanwhile.
        if (Build.VERSION.SDK_INT >= 23 && !hasBasePhoneAuth()) { // 6.0动态权限
            this.requestPermissions(authBaseArr, authBaseRequestCode);
        } else {
            // 隐藏缩放按钮
            mBMapView.showZoomControls(false);
            mLocationClient = new LocationClient(getApplicationContext());
            mLocationClient.setLocOption(BaseMapUtil.getLocationOption());
            mLocationClient.registerLocationListener(new BDLocationListener());
            BaseMapUtil.requestLocation(mLocationClient);
            // 设置标注物监听事件
            mBaiduMap.setOnMarkerClickListener(new MyOnMarkerClickListener());
            // 设置地图单击监听事件
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    mBaiduMap.hideInfoWindow();
                }

                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    return false;
                }
            });
        }
    }

    private void centerToCurrLoc() {
        // Both coordinates must be non-null and non-zero: before the first location result, both
        // are null and the map does not move.
        if (mCurrentLantitude != null && mCurrentLantitude != 0
                && mCurrentLongitude != null && mCurrentLongitude != 0) {
            LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            // First pans to the point, then animates to the same point with the zoom from
            // BDMapConstant.
            mBaiduMap.animateMapStatus(u);
            // 设置缩放
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(BDMapConstant.zoom);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    private void setMyLocationConfig() {
        // Called on every location result, so it re-enables the layer that onStop turned off.
        mBaiduMap.setMyLocationEnabled(true);
        // 自定义当前位置图标
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.test_my_location);
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfigeration(config);
    }

    /**
     * The drawer is locked closed outside the open state, so a swipe cannot open it.
     */
    class DrawerLayoutStateListener implements DrawerLayout.DrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            // While the menu is open these three buttons stop taking clicks; onDrawerClosed makes
            // them clickable again.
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

    class MenuOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Positions 0 to 3 follow the order that initMenu builds the list in.
            Intent intent = new Intent();
            switch (i) {
                case 0: // 我的预约
                    intent.setClass(mContext, MyReservationActivity.class);
                    break;
                case 1: // 钱包
                    intent.setClass(mContext, WalletActivity.class);
                    break;
                case 2: // 收藏
                    intent.setClass(mContext, CollectionsActivity.class);
                    break;
                case 3: // 设置
                    intent.setClass(mContext, SettingsActivity.class);
                    break;
            }
            startActivity(intent);
        }
    }

    /**
     * 添加充电站标注物
     */
    private void addMarker(List<ChargingStation> list, List<OtherStation> otherList) {
        List<OverlayOptions> options = new ArrayList<>();
        if (list != null) {
            for (ChargingStation station : list) {
                // Own-station coordinates arrive as strings and are parsed here with
                // Double.valueOf.
                LatLng point = new LatLng(Double.valueOf(station.latitude), Double.valueOf(station.longitude));
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_station); // 定义图片描述对象
                Bundle bundle = new Bundle();
                bundle.putSerializable("stationId", station.id);
                bundle.putString("stationName", station.name);
                OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).extraInfo(bundle);
                options.add(option);
            }
        }
        if (otherList != null) {
            for (OtherStation station : otherList) {
                LatLng point = new LatLng(station.latitude, station.longitude);
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_other_station_marker); // 定义图片描述对象
                Bundle bundle = new Bundle();
                bundle.putSerializable("otherStation", station);
                OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).extraInfo(bundle);
                options.add(option);
            }
        }
        mBaiduMap.addOverlays(options);
    }

    /**
     * 百度地图标注物点击事件
     */
    class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Log.e(TAG, "onMarkerClick: Is call");

            Bundle bundle = marker.getExtraInfo();

            if (bundle.getSerializable("otherStation") != null) {
                OtherStation os = (OtherStation) bundle.getSerializable("otherStation");
                LatLng position = marker.getPosition();
                LatLng pt = new LatLng(position.latitude, position.longitude);
                View view = View.inflate(mContext, R.layout.layout_bdmap_info_window, null);
                TextView infoWintowTv = view.findViewById(R.id.station_name);
                infoWintowTv.setText(os.name);
                bitmapDescriptor = BitmapDescriptorFactory.fromView(view);

                InfoWindow mInfoWindow = new InfoWindow(bitmapDescriptor, pt, -60, new OnInfoWindowClickListener());
                mBaiduMap.showInfoWindow(mInfoWindow);
                // An other-operator station is filled from the marker's own data, with no request.
                showStationDetailPopWindow(null, os);

            } else {
                // 标注物
                String stationId = bundle.getString("stationId"); // 通过该标签查询充电站数据
                String stationName = bundle.getString("stationName");

                LatLng position = marker.getPosition();
                LatLng pt = new LatLng(position.latitude, position.longitude);
                View view = View.inflate(mContext, R.layout.layout_bdmap_info_window, null);
                TextView infoWintowTv = view.findViewById(R.id.station_name);
                infoWintowTv.setText(stationName);
                bitmapDescriptor = BitmapDescriptorFactory.fromView(view);

                InfoWindow mInfoWindow = new InfoWindow(bitmapDescriptor, pt, -60, new OnInfoWindowClickListener());
                mBaiduMap.showInfoWindow(mInfoWindow);
                // An own station passes only its id; the popup data come from stationDetail.
                showStationDetailPopWindow(stationId, null);
            }

            return true;
        }
    }

    class OnInfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
        @Override
        public void onInfoWindowClick() {
            // Tapping the info window hides it; tapping empty map does the same through the map
            // click listener.
            mBaiduMap.hideInfoWindow();
        }
    }

    class BDLocationListener implements com.baidu.location.BDLocationListener {
        // 百度定位回调
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Results are ignored after onDestroy has cleared mBMapView.
            if (location != null && mBMapView != null) {
                Log.e(TAG, "定位>>>" + location.getAddrStr() + ">>>Latitude>>>" + location.getLatitude() + ">>>Longitude>>>" + location.getLongitude());
                mCurrentLantitude = location.getLatitude(); // 纬度
                mCurrentLongitude = location.getLongitude(); // 经度
                // The preferences are written only when both coordinates are non-zero, so a zero
                // reading keeps the last stored values. The address joins province, city,
                // district, street and number with single spaces.
                if (location.getLongitude() != 0 && location.getLatitude() != 0) {
                    spUtils.put("device_longitude", Double.toString(location.getLongitude()));
                    spUtils.put("device_latitude", Double.toString(location.getLatitude()));
                    spUtils.put("LOCATION_PROVINCE", location.getProvince());
                    spUtils.put("LOCATION_CITY", location.getCity());
                    spUtils.put("LOCATION_AREA", location.getDistrict());
                    spUtils.put("LOCATION_ADDRESS", String.format("%s %s %s %s %s", location.getProvince(), location.getCity(), location.getDistrict(), location.getStreet(), location.getStreetNumber()));
                }
                Log.e(TAG, "address: " + String.format("%s %s %s %s %s", location.getProvince(), location.getCity(), location.getDistrict(), location.getStreet(), location.getStreetNumber()));

                // The my-location data uses the reported radius as accuracy and a fixed direction
                // of 100.
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                setMyLocationConfig();

                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    // 设置缩放
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(BDMapConstant.zoom);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    /**
     * 选择导航地图弹窗
     */
    private void showSelectMapPopWindow(Context mContext, final double lat, final double lon, final String destination) {
        // A fresh, unattached copy of activity_main is inflated and passed to PopupWindowUtil as
        // the parent layout.
        View parentLayout = View.inflate(mContext, R.layout.activity_main, null);
        View view = View.inflate(mContext, R.layout.layout_select_map, null);
        // popupWindow now refers to this popup, and each of the three buttons dismisses it.
        popupWindow = PopupWindowUtil.initPopupWindow(MainActivity.this, view, parentLayout, 1.0f);
        final TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("确定要导航到" + destination + "?");
        Button baiduMapBtn = view.findViewById(R.id.btn_map_baidu);
        Button gaodeMapBtn = view.findViewById(R.id.btn_map_gaode);
        Button cancelBtn = view.findViewById(R.id.btn_cancel);
        baiduMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mContext parameter, passed in by the caller, shadows the field.
                MapUtil.startBDMapToNavi(mContext, lat, lon, destination);
                popupWindow.dismiss();
            }
        });
        gaodeMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapUtil.startGaoDeMapToNavi(mContext, lat, lon, destination);
                popupWindow.dismiss();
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
     * 展示充电站详细信息
     */
    private void showStationDetailPopWindow(String stationId, OtherStation os) {
        final View parentLayout = View.inflate(mContext, R.layout.activity_main, null);
        // popupView is inflated before any data is filled in, because setStationDetailDialogDatas
        // and the stationDetail reply both read it.
        popupView = View.inflate(mContext, R.layout.pw_station_detail_xg, null);
        popupWindow = PopupWindowUtil.initPopupWindow(MainActivity.this, popupView, parentLayout, 1.0f);
        if (!TextUtils.isEmpty(stationId)) {
            // 设置TextView的显示数据
            stationDetail(stationId, UserCache.getUserId(mContext), DateUtil.date2Str(new Date(), "HH:mm"));
        } else {
            setStationDetailDialogDatas(null, os);
        }
    }

    /**
     * 查询充电站详情
     */
    private void stationDetail(String stationCode, String userId, String currTime) {
        APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
        // Only a successful response whose status is 0 fills the popup. Other statuses and parse
        // errors leave it empty; a network failure shows the error toast.
        Call<ResponseBody> call = apiService.stationDetail(stationCode, userId, currTime);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String resultStr = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "充电站详情：" + resultStr);
                        JSONObject jsonObject = new JSONObject(resultStr);
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            JSONObject joStation = jsonObject.getJSONObject("result");
                            ChargingStation station = new ChargingStation();
                            station.id = joStation.getString("id");
                            station.name = joStation.getString("name");
                            station.longitude = joStation.getString("longitude");
                            station.latitude = joStation.getString("latitude");
                            station.address = joStation.getString("address");
                            station.chargingId = joStation.getString("chargingId");
                            station.slowCount = joStation.getInt("slowCount");
                            station.fastCount = joStation.getInt("fastCount");
                            // The rule's cost and service fields are what
                            // setStationDetailDialogDatas shows in the charge description.
                            if (joStation.getJSONObject("chargingSub") != null) { // 充电规则
                                JSONObject joRule = joStation.getJSONObject("chargingSub");
                                ChargingRule rule = new ChargingRule();
                                rule.id = joRule.getString("id");
                                rule.chargeCost = joRule.getString("chargeCost");
                                rule.emptyCost = joRule.getString("emptyCost");
                                rule.serviceCost = joRule.getString("serviceCost");
                                rule.parkingCharge = joRule.getString("parkingCharge");
                                rule.discountRate = joRule.getString("discountRate");
                                station.chargingSub = rule;
                            }
                            setStationDetailDialogDatas(station, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(MainActivity.this.mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 充电站详情弹窗数据设置
     */
    private void setStationDetailDialogDatas(final ChargingStation station, OtherStation otherStation) {
        TextView stationNameTv = popupView.findViewById(R.id.tv_station_name); // 充电站名称
        TextView fastCountTv = popupView.findViewById(R.id.tv_count_fast); // 快充数量
        TextView slowCountTv = popupView.findViewById(R.id.tv_count_slow); // 慢充数量
        TextView distanceTv = popupView.findViewById(R.id.tv_distance); // 距离
        TextView operatorTv = popupView.findViewById(R.id.operator); // 运营商
        TextView chargeDescTv = popupView.findViewById(R.id.tv_charge_description); // 充电规则描述，根据运营商进行调整
        TextView paymentWayTv = popupView.findViewById(R.id.tv_payment_way); // 支付方式
        TextView chargeDescLabelTv = popupView.findViewById(R.id.tv_label_charge_desc); // 充电收费标签
        TextView detailBtn = popupView.findViewById(R.id.btn_detail); // 查看详情
        TextView naviBtn = popupView.findViewById(R.id.btn_navigation); // 导航
        String address;
        double lon;
        double lat;
        if (station != null) {
            address = station.address;
            lon = Double.valueOf(station.longitude);
            lat = Double.valueOf(station.latitude);
            //站名
            stationNameTv.setText(station.name);
            //充电桩数据
            fastCountTv.setText(String.format("快充%s个", station.fastCount));
            slowCountTv.setText(String.format("慢充%s个", station.slowCount));
            //距离
            distanceTv.setText(String.format("%skm", Double.toString(AppUtil.getDistance(mContext, station.longitude, station.latitude))));
            //运营商
            operatorTv.setText("蓝桥电力");
            chargeDescTv.setText(String.format("电费:%s/度;服务费:%s/度;停车费:按物业停车场收费", station.chargingSub.chargeCost, station.chargingSub.serviceCost));
            detailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ChargingStationDetailActivity.class);
                    // REORDER_TO_FRONT brings an existing ChargingStationDetailActivity forward
                    // instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("stationId", station.id);
                    startActivity(intent);
                }
            });
        } else {
            // 其他运营商的充电站不能查看详情
            detailBtn.setFocusable(false);
            detailBtn.setClickable(false);
            detailBtn.setTextColor(0xffededed);

            chargeDescTv.setVisibility(View.GONE);
            chargeDescLabelTv.setVisibility(View.GONE);

            address = otherStation.address;
            lon = otherStation.longitude;
            lat = otherStation.latitude;
            //站名
            stationNameTv.setText(otherStation.name);
            //充电桩数据
            fastCountTv.setText(String.format("共%s个电桩", otherStation.number));
            slowCountTv.setVisibility(View.GONE);
            //距离
            distanceTv.setText(String.format("%skm", Double.toString(AppUtil.getDistance(mContext, String.valueOf(lon), String.valueOf(lat)))));
            //运营商
            operatorTv.setText("聚电");
            paymentWayTv.setText("暂无");
        }
        // Copied into final locals so the click listener can capture them. The address is shown as
        // the navigation destination name.
        final String destName = address;
        final double destLon = lon;
        final double destLat = lat;
        naviBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectMapPopWindow(mContext, destLat, destLon, destName);
            }
        });
    }

    /**
     * Returns false at the first of the four permissions not granted; true only when all are
     * granted.
     */
    private boolean hasBasePhoneAuth() {
        PackageManager pm = this.getPackageManager();
        for (String auth : authBaseArr) {
            if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
