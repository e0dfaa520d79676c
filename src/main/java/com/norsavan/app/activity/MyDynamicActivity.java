/*
 * Shows the charging log entries the server returns for the cached mobile number as a paged list
 * with pull-to-refresh and load-more. onCreate binds the views, then initView reads the mobile
 * number from UserCache and initList wires the adapter to mDataList and requests page 1.
 * chargingLog sends each page request; its callback parses the rows, replaces the list on page 1
 * or appends otherwise, records the page and asks mHandler to end the matching indicator.
 * mDataList is shared by the adapter and that callback, and the page field changes only on a
 * refresh or when a page arrives with status 0.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.adapter.MyDynamicAdapter;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.entity.ChargingLog;
import com.norsavan.app.third.pulltorefresh.PullToRefreshLayout;
import com.norsavan.app.utils.Retrofit2Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyDynamicActivity extends BaseActivity {
    private static final String TAG = "MyDynamicActivity";
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.refresh_view)
    PullToRefreshLayout pullToRefreshLayout;
    @InjectView(R.id.list_view)
    ListView mListView;
    @InjectView(R.id.view_load_more)
    RelativeLayout mLoadMoreView;
    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * The one list the adapter holds; the request callback clears and fills it in place and then
     * notifies the adapter, so it must not be reassigned after initList.
     */
    private List<ChargingLog> mDataList;
    private Context mContext;
    private MyDynamicAdapter mAdapter;
    private String userMobile; //用户手机号码
    /**
     * 1-based page last loaded. A refresh resets it to 1, and a load-more raises it once the next
     * page has arrived, so a failed load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * Rows per request, and also the threshold for allowing a load-more and for hiding the
     * load-more view after a short first page.
     */
    private final int pageSize = 10;

    private final int MSG_WHAT_REFRESH_FINISH = 0x01;
    private final int MSG_WHAT_LOAD_FINISH = 0x02;
    /**
     * Ends the pull-to-refresh or load-more animation. A page that arrives posts it with a 1500 ms
     * delay so the indicator stays visible briefly; a failed request posts it at once.
     */
    private Handler mHandler = new Handler() {
        // Only the two finish codes act; any other what value is ignored.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_REFRESH_FINISH:
                    pullToRefreshLayout.refreshFinish(0);
                    break;
                case MSG_WHAT_LOAD_FINISH:
                    pullToRefreshLayout.loadmoreFinish(0);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic);
        // Injection must precede initView, which reads mTitle, mListView and pullToRefreshLayout;
        // before it those fields are null.
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        mContext = this;
        userMobile = UserCache.getProperty(mContext, "userMobile");
        mTitle.setText(getString(R.string.my_dynamic));
        initList();
    }

    private void initList() {
        mDataList = new ArrayList<>();
        mAdapter = new MyDynamicAdapter(mContext, mDataList, R.layout.list_item_dynamic);
        mListView.setAdapter(mAdapter);
        // The first page is requested before the listeners are attached; its response or failure
        // is what hides mProgressBar.
        chargingLog(page, pageSize, userMobile);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page = 1;
                chargingLog(page, pageSize, userMobile);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // More pages are requested only while the list holds at least pageSize rows. A
                // first page of, say, 7 rows never triggers a second request: the indicator ends at once.
                if (mDataList.size() >= pageSize) {
                    // Asks for the next page without moving the page field; the callback moves it
                    // only when rows arrive.
                    chargingLog(page + 1, pageSize, userMobile);
                } else {
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    @OnClick(R.id.back_btn)
    public void onClick() {
        finish();
    }

    /**
     * The page and pageSize parameters shadow the fields, so inside the callback page is the page
     * requested, and the field is written only through MyDynamicActivity.this.page.
     */
    private void chargingLog(final int page, final int pageSize, String mobile) {
        APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
        Call<ResponseBody> call = apiService.chargingLog(page, pageSize, mobile);
        // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, which is why they can touch views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressBar.setVisibility(View.GONE);
                try {
                    if (response.isSuccessful()) {
                        // The whole body is read as UTF-8; a read error surfaces as the
                        // IOException handled below.
                        String result = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "我的动态>>>>>>page>>" + page + ">>" + result);
                        JSONObject joResult = new JSONObject(result);
                        // Only status 0 is treated as data. Any other status leaves the list as it
                        // is and ends the running indicator at once.
                        if (joResult.getInt("status") == 0) {
                            JSONArray jArr = joResult.getJSONArray("result");
                            List<ChargingLog> pageDataList = new LinkedList<>();
                            // Each row must have stationId, stationName, createDate, an integer
                            // chargingStatus and totalCost; one missing or mistyped key throws
                            // JSONException, so the whole page is dropped and the indicator ends
                            // at once.
                            for (int i = 0; i < jArr.length(); i++) {
                                ChargingLog chargingLog = new ChargingLog();
                                JSONObject jo = jArr.getJSONObject(i);
                                chargingLog.setStationId(jo.getString("stationId"));
                                chargingLog.setStationName(jo.getString("stationName"));
                                chargingLog.setCreateDate(jo.getString("createDate"));
                                chargingLog.setChargingStatus(jo.getInt("chargingStatus"));
                                chargingLog.setCost(jo.getString("totalCost"));
                                pageDataList.add(chargingLog);
                            }
                            // A non-empty first page makes the list container visible, and when it
                            // is short, say 4 rows against a pageSize of 10, the load-more view is
                            // hidden; nothing here shows it again.
                            if (page == 1 && pageDataList.size() > 0) {
                                if (pullToRefreshLayout.getVisibility() == View.GONE || pullToRefreshLayout.getVisibility() == View.INVISIBLE) {
                                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                                }
                                if (pageDataList.size() < pageSize) {
                                    mLoadMoreView.setVisibility(View.GONE);
                                }
                            }
                            // A first page replaces the list while later pages append; an empty
                            // first page therefore leaves the list empty after a refresh.
                            if (page == 1 && mDataList.size() != 0) {
                                mDataList.clear();
                            }
                            mDataList.addAll(pageDataList);
                            // For example, once page 2 arrives the field becomes 2 and the next
                            // load-more asks for page 3.
                            MyDynamicActivity.this.page = page;
                            mAdapter.notifyDataSetChanged(mDataList);
                            // Page 1 ends the refresh indicator and any later page ends the
                            // load-more indicator.
                            mHandler.sendEmptyMessageDelayed(page == 1 ? MSG_WHAT_REFRESH_FINISH : MSG_WHAT_LOAD_FINISH, 1500);
                        } else {
                            mHandler.sendEmptyMessage(page == 1 ? MSG_WHAT_REFRESH_FINISH : MSG_WHAT_LOAD_FINISH);
                        }
                    } else {
                        mHandler.sendEmptyMessage(page == 1 ? MSG_WHAT_REFRESH_FINISH : MSG_WHAT_LOAD_FINISH);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(page == 1 ? MSG_WHAT_REFRESH_FINISH : MSG_WHAT_LOAD_FINISH);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(page == 1 ? MSG_WHAT_REFRESH_FINISH : MSG_WHAT_LOAD_FINISH);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure keeps the rows already shown and adds an error toast.
                mProgressBar.setVisibility(View.GONE);
                mHandler.sendEmptyMessage(page == 1 ? MSG_WHAT_REFRESH_FINISH : MSG_WHAT_LOAD_FINISH);
                Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
