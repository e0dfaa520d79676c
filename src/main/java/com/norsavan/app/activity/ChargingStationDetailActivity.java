/*
 * Shows one charging station, whose id arrives as the "stationId" intent extra. The user can
 * switch between a detail tab and a pile-plot tab, start navigation, reserve a pile, and add or
 * remove the station as a favourite. On creation the screen builds the detail tab and starts an
 * asynchronous request with the user id and the current time. The response fills the station
 * field, syncs the favourite icon from isCollected and posts the station on EventBus. Navigation,
 * reservation and the plot tab's arguments all depend on station having loaded, and favourite
 * changes update isCollected only after the server reports status 0.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseFragmentActivity;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.common.AlertDialogHelper;
import com.norsavan.app.common.AppUtil;
import com.norsavan.app.common.LoginHepler;
import com.norsavan.app.entity.ChargingPile;
import com.norsavan.app.entity.ChargingRule;
import com.norsavan.app.entity.ChargingStation;
import com.norsavan.app.fragment.ChargingStationDetailFragment;
import com.norsavan.app.fragment.PilePlotFragment;
import com.norsavan.app.utils.DateUtil;
import com.norsavan.app.utils.DensityUtils;
import com.norsavan.app.utils.LocationUtil;
import com.norsavan.app.utils.Retrofit2Util;
import com.norsavan.app.widget.CustomDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChargingStationDetailActivity extends BaseFragmentActivity {
    private static final String TAG = "ChargingStationActivity";
    /**
     * ButterKnife.inject in onCreate fills these views, and until then they are null.
     */
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.detail_btn)
    Button detailBtn;
    @InjectView(R.id.btn_right)
    Button mCollectBtn;
    @InjectView(R.id.parking_plot_btn)
    Button parkingPlotBtn;
    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * Set to this in initView; used for toasts, dialogs, helpers and the request callbacks.
     */
    private Context mContext;
    private final int MSG_WHAT_TO_NAVI = 0x01;
    /**
     * Read once from the intent in initView and passed unchanged to the detail, plot and favourite
     * requests.
     */
    private String stationId;
    /**
     * Stays null until stationDetail parses a status-0 response; the click and tab paths that read
     * it check for null first.
     */
    private ChargingStation station;
    private ChargingStationDetailFragment detailFrag;
    private PilePlotFragment parkingPlotFrag;
    /**
     * Tab selectors for setFragment; any other value only hides both fragments.
     */
    public static final int TYPE_DETAIL = 0;
    public static final int TYPE_PARKING_PLOT = 1;
    private String userId;
    /**
     * A value of 1 means favourited, and any other value counts as not. It starts at 0, the detail
     * response overwrites it, and collect and cancelCollect change it only after a confirmed
     * change.
     */
    private int isCollected = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.inject, and injection must come before
        // initView, because initView uses title and mCollectBtn at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_station_detail);
        ButterKnife.inject(this);
        // initData is empty, so all setup, including the network request, happens in initView.
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        // Assigned first because UserCache, DensityUtils, setFragment's later toasts and the
        // callbacks all rely on it.
        mContext = this;
        title.setText("充电站详情");
        // The detail fragment is added before any data exists; stationDetail posts the station
        // later.
        setFragment(TYPE_DETAIL);
        userId= UserCache.getUserId(mContext);
        stationId = getIntent().getStringExtra("stationId");
        // Resizes the favourite button to a square of 26 by 26, given in dp to DensityUtils.dp2px.
        ViewGroup.LayoutParams lp= mCollectBtn.getLayoutParams();
        lp.width= DensityUtils.dp2px(mContext,26f);
        lp.height= DensityUtils.dp2px(mContext,26f);
        mCollectBtn.setLayoutParams(lp);
        // isCollected is still 0 here, so the unfilled icon shows and the button becomes visible
        // before the server answers.
        setCollectionStatus(this.isCollected);
        // The time is the device clock in the pattern "HH:mm", so five past two in the afternoon
        // is sent as "14:05".
        stationDetail(stationId,userId, DateUtil.date2Str(new Date(),"HH:mm"));
    }

    public void initData() {

    }

    /**
     * @param isCollected 0未收藏，1已收藏
     */
    private void setCollectionStatus(int isCollected) {
        // Only exactly 1 selects the filled icon; 0 or any other server value shows the unfilled
        // one. Visibility is set on every call.
        if(isCollected==1){
            mCollectBtn.setBackgroundResource(R.mipmap.icon_collect_s);
        }else{
            mCollectBtn.setBackgroundResource(R.mipmap.icon_collect_n);
        }
        mCollectBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Handles String events. Only the two progress-bar actions do anything; any other string,
     * including the list-update string posted by collect and cancelCollect, falls through.
     */
    @Subscribe
    public void onEventMainThread(String msg) {
        if (msg.equals("com.norsavan.app.PROGRESS_BAR_SHOW")) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else if (msg.equals("com.norsavan.app.PROGRESS_BAR_CLOSE")) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    @OnClick({R.id.back_btn, R.id.navigation_btn, R.id.reserve_btn, R.id.btn_right,
            R.id.detail_btn, R.id.parking_plot_btn})
    public void onClick(View view) {
        // All six bound ids arrive here. The two tab cases move the highlight drawable between
        // detailBtn and parkingPlotBtn, and background resource 0 clears the other button.
        switch (view.getId()) {
            case R.id.detail_btn:
                detailBtn.setBackgroundResource(R.drawable.bg_charging_station_btn);
                parkingPlotBtn.setBackgroundResource(0);
                setFragment(TYPE_DETAIL);
                break;
            case R.id.parking_plot_btn:
                parkingPlotBtn.setBackgroundResource(R.drawable.bg_charging_station_btn);
                detailBtn.setBackgroundResource(0);
                setFragment(TYPE_PARKING_PLOT);
                break;
            case R.id.navigation_btn:
                // Navigation needs coordinates, so a click before the detail has loaded does
                // nothing.
                if (this.station == null) {
                    return;
                }
                Intent naviIntent = new Intent();
                // Baidu Map wins when both map apps are installed; it gets the stored coordinates
                // as they are, plus the URL-encoded station name.
                if (this.isInstall(mContext, "com.baidu.BaiduMap")) {
                    naviIntent.setData(Uri.parse("baidumap://map/navi?location=" + this.station.latitude
                            + "," + this.station.longitude + "&query=" + Uri.encode(this.station.name)));
                    startActivity(naviIntent);
                } else if (this.isInstall(mContext, "com.autonavi.minimap")) {
                    //坐标转换为高德
                    Double lat = Double.valueOf(this.station.latitude);
                    Double lon = Double.valueOf(this.station.longitude);
                    double[] location = LocationUtil.bd09ToGcj02(lat, lon);
                    Log.e(TAG, "onClick: >>>>>>>>>>>>>>>" + location[0] + "-------" + location[1]);
                    String uriString = "androidamap://navi?sourceApplication=appname&&poiname=" + Uri.encode(this.station.name) + "&lat=" + location[0] + "&lon=" + location[1] + "&dev=1&style=2";
                    naviIntent.setAction(Intent.ACTION_VIEW);
                    naviIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    naviIntent.setData(Uri.parse(uriString));
                    // Pinning the package means only the AutoNavi app can handle this URI.
                    naviIntent.setPackage("com.autonavi.minimap");
                    startActivity(naviIntent);
                } else {
                    Toast.makeText(mContext, "您还未安装百度地图客户端或高德地图客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.reserve_btn:
                // The checks run in this order: login, an active charge, free piles, then an
                // existing reservation. The first one that fails shows its toast and returns, and
                // only the login check also opens the login screen. For example, a logged-in user
                // who is not charging and has no reservation, at a station whose freeCount is 2,
                // reaches ChooseChargingTypeActivity.
                if (!LoginHepler.getInstance(mContext).getLoginStatus()) {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                    LoginHepler.toLogin(mContext);
                    return;
                }
                if (AppUtil.getChargingStatus(mContext)) {
                    Toast.makeText(mContext, "充电时请不要预约", Toast.LENGTH_SHORT).show();
                    return;
                }
                // freeCount is set only by stationDetail, counting piles whose status is "1". Until
                // the detail has loaded there is no station, so no free pile either.
                if (this.station == null || this.station.freeCount == 0) {
                    Toast.makeText(mContext, "该充电站暂无可用的充电桩", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (AppUtil.getReserveStatus(mContext)) {
                    Toast.makeText(mContext, "您已经预约了充电桩，请不要多次预约", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loaded station, with its pile list and pricing rule, travels as a
                // Serializable extra under "station".
                Intent reserveIntent = new Intent(mContext, ChooseChargingTypeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("station", station);
                reserveIntent.putExtras(bundle);
                startActivity(reserveIntent);
                break;
            case R.id.back_btn:
                this.finish();
                break;
            case R.id.btn_right:
                // Removing a favourite asks for confirmation first, but adding one does not. In
                // both cases the icon and isCollected change only when the request succeeds.
                if(isCollected==1){
                    //取消收藏
                    new CustomDialog.Builder(mContext)
                            .setMessage("确定取消该收藏？")
                            .setPositiveButton(R.string.confirm,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // The dialog uses the userId and stationId fields read
                                            // in initView.
                                            cancelCollect(userId,stationId);
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                }else{
                    //收藏
                    collect(userId,stationId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gathers every installed package name and checks whether the given one is among them; a null
     * list from the package manager gives false. For example, with only "com.autonavi.minimap"
     * installed, the Baidu check returns false and the AutoNavi check returns true.
     */
    private boolean isInstall(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> packageInfos = manager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * Each call hides both existing fragments and then shows or adds the chosen one, all in one
     * transaction. commitAllowingStateLoss lets the commit proceed after the activity state has
     * been saved, where commit would throw.
     */
    private void setFragment(int type) {
        FragmentManager fmg = getSupportFragmentManager();
        FragmentTransaction ft = fmg.beginTransaction();
        hideFragments(ft);
        switch (type) {
            case TYPE_DETAIL:
                // The detail fragment is created once and afterwards only shown again, so it keeps
                // its state across tab switches.
                if (detailFrag != null) {
                    ft.show(detailFrag);
                } else {
                    detailFrag = new ChargingStationDetailFragment();
                    ft.add(R.id.fragment_contains, detailFrag);
                }
                break;
            case TYPE_PARKING_PLOT:
                // A new plot fragment is built and added on each selection, after hideFragments
                // has hidden the previous one. It gets the "stationId" argument only once the
                // detail has loaded; otherwise it gets no arguments.
                parkingPlotFrag = new PilePlotFragment();
                if (this.station != null) {
                    Bundle bunble = new Bundle();
                    bunble.putString("stationId", this.stationId);
                    parkingPlotFrag.setArguments(bunble);
                }
                ft.add(R.id.fragment_contains, parkingPlotFrag);
                break;
            default:
                break;
        }
        ft.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction ft) {
        if (detailFrag != null) {
            ft.hide(detailFrag);
        }
        if (parkingPlotFrag != null) {
            ft.hide(parkingPlotFrag);
        }
    }

    /**
     * 获取充电站详情
     */
    private void stationDetail(String stationId,String userId,String currTime) {
        APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
        Call<ResponseBody> call = apiService.stationDetail(stationId,userId,currTime);
        // On Android, Retrofit runs the request in the background and delivers both callbacks on
        // the main thread, which is why they can touch views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Only an HTTP success is parsed. An HTTP error, like a transport failure in
                    // onFailure, hides the progress bar, shows the error toast and closes the
                    // screen. A JSON status other than 0 leaves station null and keeps the screen
                    // open.
                    if (response.isSuccessful()) {
                        mProgressBar.setVisibility(View.GONE);
                        final String resultStr = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "充电站详情：" + resultStr);
                        JSONObject jsonObject = new JSONObject(resultStr);
                        if (jsonObject.getInt("status") == 0) {
                            JSONObject joStation = jsonObject.getJSONObject("result");
                            station = new ChargingStation();
                            station.id = joStation.getString("id");
                            station.name = joStation.getString("name");
                            station.longitude = joStation.getString("longitude");
                            station.latitude = joStation.getString("latitude");
                            station.address = joStation.getString("address");
                            // The server's isCollected sets both the station copy and the activity
                            // flag, and then the icon.
                            station.isCollected=joStation.getInt("isCollected");
                            isCollected=(station.isCollected);
                            setCollectionStatus(isCollected);
                            station.chargingId=joStation.getString("chargingId");
                            station.slowCount=joStation.getInt("slowCount");
                            station.fastCount=joStation.getInt("fastCount");
                            // chargingSub is optional, because optJSONObject returns null when the
                            // key is missing or not an object, leaving station.chargingSub unset.
                            // When it is present, every rule field read below is required, and
                            // getString throws JSONException if any is absent.
                            if(joStation.optJSONObject("chargingSub")!=null) {
                                JSONObject joRule=joStation.optJSONObject("chargingSub");
                                ChargingRule rule = new ChargingRule();
                                rule.id = joRule.getString("id");
                                rule.ruleId = joRule.getString("ruleId");
                                rule.startTime = joRule.getString("startTime");
                                rule.endTime = joRule.getString("endTime");
                                rule.chargeCost = joRule.getString("chargeCost");
                                rule.emptyCost = joRule.getString("emptyCost");
                                rule.serviceCost = joRule.getString("serviceCost");
                                rule.parkingCharge = joRule.getString("parkingCharge");
                                rule.discountRate = joRule.getString("discountRate");
                                station.chargingSub = rule;
                            }
                            //充电桩
                            int freeCount=0;
                            JSONArray pileArr = joStation.getJSONArray("piles");
                            List<ChargingPile> pileList = new ArrayList<>();
                            for (int pileIndex = 0; pileIndex < pileArr.length(); pileIndex++) {
                                JSONObject joPile = (JSONObject) pileArr.get(pileIndex);
                                ChargingPile pile = new ChargingPile();
                                pile.id = joPile.getString("id");
                                pile.name = joPile.getString("name");
                                pile.address = joPile.getString("address");
                                pile.status = joPile.getString("status");
                                if("1".equals(pile.status)){//空闲中的充电桩统计
                                    freeCount++;
                                }
                                pile.type = joPile.getString("type");
                                pileList.add(pile);
                            }
                            station.pileList=pileList;
                            station.freeCount=freeCount;

                            // The Intent serves only as an envelope posted on EventBus and is not
                            // sent to the system. Its action string and its "stationDetail" extra
                            // carry the parsed station.
                            Intent intent = new Intent("com.norsavan.app.GET_STATION_DETAIL_SUCCESS");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("stationDetail", station);
                            intent.putExtras(bundle);
                            EventBus.getDefault().post(intent);
                        }
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                        ChargingStationDetailActivity.this.finish();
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
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                ChargingStationDetailActivity.this.finish();
            }
        });
    }

    /**
     * 收藏充电站
     */
    private void collect(String userId,String sideId){
        APIService apiService=Retrofit2Util.getRetrofit().create(APIService.class);
        Call<ResponseBody> call=apiService.collect(userId,sideId);
        // On status 0 the icon and isCollected switch to favourited and a list-update string is
        // posted on EventBus. Any other status or an HTTP error changes nothing, and only a
        // transport failure shows a dialog.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if(response.isSuccessful()){
                        String result=new String(response.body().bytes(),"utf-8");
                        Log.e(TAG, "收藏充电站："+result );
                        JSONObject jsonObject=new JSONObject(result);
                        if(jsonObject.getInt("status")==0){
                            Toast.makeText(mContext,"已收藏",Toast.LENGTH_SHORT).show();
                            mCollectBtn.setBackgroundResource(R.mipmap.icon_collect_s);
                            isCollected=1;
                            EventBus.getDefault().post("com.norsavan.app.COLLECT_LIST_UPDATE");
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
                AlertDialogHelper.showCommonDialog(mContext,getString(R.string.error_msg));
            }
        });
    }

    /**
     * The reverse of collect: on status 0 it shows the unfilled icon, sets isCollected to 0 and
     * posts the same update string. UnsupportedEncodingException is an IOException, so the single
     * IOException catch also covers decoding.
     */
    private void cancelCollect(String userId,String sideId){
        APIService apiService=Retrofit2Util.getRetrofit().create(APIService.class);
        Call<ResponseBody> call=apiService.cancelCollect(userId,sideId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if(response.isSuccessful()){
                        String result=new String(response.body().bytes(),"utf-8");
                        Log.e(TAG, "取消收藏："+result );
                        JSONObject jsonObject=new JSONObject(result);
                        if(jsonObject.getInt("status")==0){
                            Toast.makeText(mContext,"取消成功",Toast.LENGTH_SHORT).show();
                            mCollectBtn.setBackgroundResource(R.mipmap.icon_collect_n);
                            isCollected=0;
                            EventBus.getDefault().post("com.norsavan.app.COLLECT_LIST_UPDATE");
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
                AlertDialogHelper.showCommonDialog(mContext,getString(R.string.error_msg));
            }
        });
    }
}
