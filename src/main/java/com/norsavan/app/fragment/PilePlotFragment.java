/*
 * Shows the charging piles of one station along with total, free, fast and slow counts.
 * onCreateView binds views, registers on EventBus and calls initView, which attaches an adapter
 * over mDataList and, when a stationId argument exists, requests that station's pile list. The
 * reply is parsed into mDataList, the adapter is refreshed and the labels are filled. Separately,
 * an Intent event carrying a station detail replaces the adapter's data with that station's pile
 * list and leaves the labels alone. Bus registration is tied to creating and destroying the view.
 */
package com.norsavan.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norsavan.app.R;
import com.norsavan.app.adapter.ParkingPlotAdapter;
import com.norsavan.app.base.BaseFragment;
import com.norsavan.app.common.APIService;
import com.norsavan.app.entity.ChargingPile;
import com.norsavan.app.entity.ChargingStation;
import com.norsavan.app.utils.Retrofit2Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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
 * 充电桩列表
 */
public class PilePlotFragment extends BaseFragment {
    private static final String TAG = PilePlotFragment.class.getSimpleName();

    @InjectView(R.id.list_view)
    ListView listView;
    @InjectView(R.id.tv_total_count)
    TextView mTotalCountTv;
    @InjectView(R.id.tv_free)
    TextView mFreeTv;
    @InjectView(R.id.tv_zhiliu_count)
    TextView mZhiliuCountTv;
    @InjectView(R.id.tv_jiaoliu_count)
    TextView mJiaoliuCountTv;

    private Context mContext;
    private ParkingPlotAdapter mAdapter;

    /**
     * The same list object is passed to the adapter at construction and on refresh; each reply
     * clears and refills it in place.
     */
    private List<ChargingPile> mDataList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parking_plot, container, false);
        ButterKnife.inject(this, view);
        // Registering here and unregistering in onDestroyView means events arrive only while the
        // view exists; onEventMainThread needs mAdapter, which initView creates just after.
        EventBus.getDefault().register(this);

        initView();

        return view;
    }


    private void initView() {
        mContext = getActivity();

        // 显示旋转进度球
        EventBus.getDefault().post("com.norsavan.app.PROGRESS_BAR_SHOW");

        // 布局适配器
        mAdapter = new ParkingPlotAdapter(mContext, mDataList, R.layout.list_item_parking_plot);
        listView.setAdapter(mAdapter);

        // The station id comes only from the arguments; with none, no request is made and the list
        // stays empty until an Intent event fills it.
        if (getArguments() != null) {
            String stationId = getArguments().getString("stationId");
            equipmentList(stationId);
        }
    }

    // 更新界面
    @Subscribe
    public void onEventMainThread(Intent intent) {
        // Only the station-detail action is handled; any other Intent posted on the bus is
        // ignored.
        if (intent.getAction().equals("com.norsavan.app.GET_STATION_DETAIL_SUCCESS")) {
            ChargingStation station = (ChargingStation) intent.getSerializableExtra("stationDetail");
            // Hands the station's pile list straight to the adapter, so mDataList and the count
            // labels keep the values from the last equipmentList reply.
            mAdapter.notifyDataSetChanged(station.pileList);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    // 获取充电桩列表
    private void equipmentList(String stationId) {
        // Uses the shared Retrofit from Retrofit2Util rather than building a new one.
        APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
        Call<ResponseBody> call = apiService.equipmentList(stationId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An HTTP status outside 200 to 299 takes the else branch, which closes the
                    // spinner and toasts the generic error.
                    if (response.isSuccessful()) {
                        EventBus.getDefault().post("com.norsavan.app.PROGRESS_BAR_CLOSE");    // 关闭旋转进度球

                        String resultStr = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "充电桩列表：" + resultStr);
                        JSONObject jsonObject = new JSONObject(resultStr);
                        // A reply that arrives after the view is gone has nothing left to show.
                        if (jsonObject.getInt("status") == 0 && getView() != null) {
                            JSONObject joResult = jsonObject.getJSONObject("result");
                            // Counts piles whose status string is exactly "1"; statuses "1", "2",
                            // "1" give 2 free out of a total of 3.
                            int freeCount = 0;          // 空闲个数

                            // Cleared first so a repeated reply replaces the list instead of
                            // appending to it.
                            mDataList.clear();
                            JSONArray pileArr = joResult.getJSONArray("piles");
                            for (int i = 0; i < pileArr.length(); i++) {
                                // Each element must be an object with id, name, address, status
                                // and type; a missing key throws JSONException, leaving mDataList
                                // partly filled and the labels unchanged.
                                JSONObject joPile = (JSONObject) pileArr.get(i);
                                ChargingPile pile = new ChargingPile();
                                pile.id = joPile.getString("id");
                                pile.name = joPile.getString("name");
                                pile.address = joPile.getString("address");
                                pile.status = joPile.getString("status");       // 充电桩状态
                                if ("1".equals(pile.status)) {
                                    freeCount++;
                                }
                                pile.type = joPile.getString("type");
                                mDataList.add(pile);
                            }
                            mAdapter.notifyDataSetChanged(mDataList);

                            // Total is the parsed list size, while the fast and slow counts are
                            // read as strings from the result object rather than computed from the
                            // piles.
                            mTotalCountTv.setText(String.format("%s", "总数 : " + mDataList.size()));       // 显示总数
                            mFreeTv.setText(String.format("%s", "空闲 : " + freeCount));             // 显示空闲个数
                            mZhiliuCountTv.setText(String.format("%s", "直流 : " + joResult.getString("fastCount")));    // 显示直流个数
                            mJiaoliuCountTv.setText(String.format("%s", "交流 : " + joResult.getString("slowCount")));   // 显示交流个数
                        }
                    } else {
                        EventBus.getDefault().post("com.norsavan.app.PROGRESS_BAR_CLOSE");    // 关闭旋转进度球
                        Toast.makeText(mContext, mContext.getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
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
                EventBus.getDefault().post("com.norsavan.app.PROGRESS_BAR_CLOSE");        // 关闭旋转进度球

                Toast.makeText(mContext, mContext.getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
