/*
 * Shows the cached user's collected charging stations and lets the user open, navigate to or
 * remove one. initView builds the adapter over mDataList and fetches the list with the cached user
 * id and token; the Retrofit callback parses the JSON into ChargingStation objects and refills
 * mDataList in place. Removing an entry calls cancelCollect, which on success posts the update
 * string through EventBus so onEventMainThread fetches the list again, so the screen refreshes
 * from the server rather than dropping the row locally. mDataList is shared by the adapter and
 * both list listeners, which index into it by row position.
 */
package com.norsavan.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.adapter.base.CommonAdapter;
import com.norsavan.app.adapter.base.ViewHolder;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.common.AlertDialogHelper;
import com.norsavan.app.common.AppUtil;
import com.norsavan.app.common.MapUtil;
import com.norsavan.app.entity.ChargingStation;
import com.norsavan.app.utils.LocationUtil;
import com.norsavan.app.utils.Retrofit2Util;
import com.norsavan.app.utils.SPUtils;
import com.norsavan.app.widget.CustomDialog;

import java.io.IOException;
import java.util.ArrayList;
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

/**
 * Screen listing the user's collected charging stations. It loads the list on creation and reloads
 * it whenever the "com.norsavan.app.COLLECT_LIST_UPDATE" string event arrives. A long press offers to
 * remove an entry.
 */
public class CollectionsActivity extends BaseActivity {
    /**
     * Log tag for the raw server responses printed in both network callbacks.
     */
    private static final String TAG = "CollectionsActivity";

    @InjectView(R.id.title)
    TextView mTitle;

    @InjectView(R.id.list_view)
    ListView mListView;
    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;
    @InjectView(R.id.view_no_collection)
    LinearLayout mNoDataView;

    /**
     * Set to this activity in initView; initList and the network callbacks depend on it being set
     * first.
     */
    private Context mContext;
    private MyCollectionsAdapter mAdapter;
    /**
     * A single list object is handed to the adapter and indexed by the click listeners, so it is
     * refilled with clear and addAll instead of being replaced.
     */
    private List<ChargingStation> mDataList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);
        // Runs after setContentView because it finds the annotated views in that layout, and
        // before initView, which uses mTitle and mListView.
        ButterKnife.inject(this);

        initView();
    }

    @Override
    public void initView() {
        mContext = this;
        mTitle.setText(getString(R.string.collection));

        // The adapter and mDataList must exist before the request is sent, because the response
        // callback refills mDataList and notifies mAdapter.
        initList();
        //获取收藏列表
        getCollectionList(UserCache.getUserId(mContext), UserCache.getToken(mContext));
    }

    private void initList() {
        mDataList = new ArrayList<ChargingStation>();
        mAdapter = new MyCollectionsAdapter(mContext, this, mDataList, R.layout.list_item_collections);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, ChargingStationDetailActivity.class);
                // Position i matches the index in mDataList because the adapter was built over
                // that same list; the station id goes out as the stationId extra.
                intent.putExtra("stationId", mDataList.get(i).id);
                startActivity(intent);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                //弹出【确认删除】提示框
                new CustomDialog.Builder(mContext)
                        .setMessage("请确认是否删除该条收藏？")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends the station at the pressed position for removal; the row
                                // itself stays until the reload that a successful response
                                // triggers.
                                cancelCollect(UserCache.getUserId(mContext), mDataList.get(position).id);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
                // Returning true consumes the long press so the item click listener does not also
                // open the detail screen.
                return true;
            }
        });
    }

    @OnClick({R.id.back_btn})
    @Override
    public void onClick(View view) {
        // Only the back button is bound to this handler, and it closes the screen.
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(String message) {
        // Every String event reaches this subscriber, so the text is compared and only the update
        // event triggers a new fetch with the cached id and token.
        if (message.equals("com.norsavan.app.COLLECT_LIST_UPDATE")) {
            getCollectionList(UserCache.getUserId(mContext), UserCache.getToken(mContext));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 我的收藏列表
     */
    private void getCollectionList(String userId, String token) {
        APIService service = Retrofit2Util.getService();
        Call<ResponseBody> call = service.collectionList(userId, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The spinner is hidden on any answer, including HTTP errors, which otherwise
                // leave the list as it was.
                mProgressBar.setVisibility(View.GONE);
                if(response.isSuccessful()) {
                    try {
                        // The body is read fully and decoded as UTF-8 before JSON parsing.
                        String resultStr = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "收藏列表：：" + resultStr);
                        JSONObject resultJo = new JSONObject(resultStr);
                        // status 0 means success; 401 goes to AppUtil.apiStatus401 and any other
                        // status is ignored.
                        if(0 == resultJo.getInt("status")) {
                            JSONArray jsonArr = resultJo.getJSONArray("result");

                            // Stations are collected into a temporary list first: getString and
                            // getInt throw JSONException on a missing key, and the catch then
                            // leaves mDataList and the screen unchanged.
                            List<ChargingStation> tempList = new ArrayList<>();
                            for(int i=0; i<jsonArr.length(); i++) {
                                JSONObject jo = jsonArr.getJSONObject(i);
                                ChargingStation station = new ChargingStation();
                                station.id = jo.getString("id");
                                station.name = jo.getString("name");
                                station.address = jo.getString("address");
                                station.longitude = jo.getString("longitude");
                                station.latitude = jo.getString("latitude");
                                station.province = jo.getString("province");
                                station.city = jo.getString("city");
                                // slowCount and fastCount are read as ints and shown as the 慢 and
                                // 快 counters in each row.
                                station.slowCount = jo.getInt("slowCount");
                                station.fastCount = jo.getInt("fastCount");

                                tempList.add(station);
                            }
                            //刷新list列表
                            mDataList.clear();
                            mDataList.addAll(tempList);
                            // An empty result array shows mNoDataView; otherwise it is hidden. The
                            // adapter is notified in both cases so rows removed on the server
                            // disappear.
                            if(0 == mDataList.size()) {
                                mNoDataView.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged(mDataList);
                            } else {
                                mNoDataView.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged(mDataList);
                            }
                        } else if(401 == resultJo.getInt("status")){
                            AppUtil.apiStatus401(CollectionsActivity.this);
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
                // A network failure hides the spinner and only shows a toast; the list keeps its
                // previous contents.
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取消收藏
     */
    private void cancelCollect(String userId, String sideId) {
        APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
        // The parameter named sideId carries the station id passed from the long-press dialog.
        Call<ResponseBody> call = apiService.cancelCollect(userId, sideId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String result = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "取消收藏：" + result);
                        JSONObject resultJo = new JSONObject(result);
                        // Only status 0 counts as removed: a toast is shown and the update event
                        // is posted, which makes onEventMainThread reload the list from the
                        // server. Other statuses and HTTP errors produce no message.
                        if(0 == resultJo.getInt("status")) {
                            Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post("com.norsavan.app.COLLECT_LIST_UPDATE"); //发送事件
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
                // A transport failure is reported in a dialog instead of the toast the list fetch
                // uses.
                AlertDialogHelper.showCommonDialog(mContext, getString(R.string.error_msg));
            }
        });
    }


    /**
     * Binds one collected station per row: name, address, charger counts, distance from the device
     * and the reserve and navigation buttons.
     */
    class MyCollectionsAdapter extends CommonAdapter<ChargingStation> {
        /**
         * The context passed in from initList, which is the activity; it shadows the outer
         * mContext and is used to start screens from the row buttons.
         */
        private Context mContext;
        private Activity mActivity;

        public MyCollectionsAdapter(Context context, Activity activity, List<ChargingStation> mDatas, int mLayoutId) {
            super(context, mDatas, mLayoutId);
            mContext = context;
            mActivity = activity;
        }

        @Override
        public void convert(ViewHolder holder, ChargingStation item) {
            holder.setText(R.id.name, item.name);
            holder.setText(R.id.address, item.address);

            // String.format with "%s" returns its argument unchanged, so a station with fastCount
            // 3 shows 快(3).
            holder.setText(R.id.fast_count, String.format("%s", "快(" + item.fastCount+')'));
            holder.setText(R.id.slow_count, String.format("%s", "慢(" + item.slowCount + ')'));

            //显示距离
            SPUtils spUtils = SPUtils.getInstance(mContext, "SP_Cdy");
            // The device position is read as strings from the SP_Cdy preferences, with fixed
            // fallback coordinates when none is stored, then parsed to doubles.
            Double sLng = Double.valueOf((String) spUtils.get("device_longitude", "113.42361"));
            Double sLat = Double.valueOf((String) spUtils.get("device_latitude", "23.16711"));
            // Station coordinates arrive as strings from the JSON and are parsed again on every
            // bind.
            Double eLng = Double.valueOf(item.longitude);
            Double eLat = Double.valueOf(item.latitude);
            // LocationUtil.distance takes longitude before latitude; its result is printed
            // unrounded via Double.toString, so 1.5 becomes "1.5km".
            holder.setText(R.id.distance, new StringBuilder().append(Double.toString(LocationUtil.distance(sLng, sLat, eLng, eLat))).append("km").toString());

            final TextView reserveBtn = holder.getView(R.id.reserve_btn);
            TextView navigationBtn = holder.getView(R.id.navigation_btn);

            // Each bind replaces the button listeners so they act on the item just bound to this
            // row view.
            reserveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext,ChargingStationDetailActivity.class).putExtra("stationId", item.id);
                    mContext.startActivity(intent);
                }
            });
            navigationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Here latitude is passed before longitude, the reverse of the order used for
                    // LocationUtil.distance.
                    MapUtil.startMapClientToNavi(mContext, Double.valueOf(item.latitude), Double.valueOf(item.longitude), item.address);
                }
            });
        }
    }
}
