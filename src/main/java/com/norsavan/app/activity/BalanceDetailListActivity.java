/*
 * Shows the cached user's balance entries as a paged list, with pull-down refresh and pull-up
 * load-more. initView reads the user id and calls initList. initList sets the refresh listener,
 * builds the adapter over mDatas and requests page 1. balanceDetailList sends an async Retrofit
 * call and parses the JSON reply into BalanceDetail items. It then merges them into mDatas
 * (replacing the list on a non-empty page 1, appending otherwise) and stores the page that
 * arrived. Every outcome ends the running refresh or load-more indicator through mHandler, either
 * at once or after 1000 ms. The listener, the callback and the handler all share page, mDatas and
 * the refresh layout.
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
import com.norsavan.app.adapter.BalanceDetailAdapter;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.entity.BalanceDetail;
import com.norsavan.app.third.pulltorefresh.PullToRefreshLayout;
import com.norsavan.app.utils.Retrofit2Util;

import java.io.IOException;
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

/**
 * 余额明细
 */
public class BalanceDetailListActivity extends BaseActivity {

    private static final String TAG = "BalanceListActivity";
    private Context mContext;
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;
    @InjectView(R.id.list_view)
    ListView mListView;
    @InjectView(R.id.refresh_view)
    PullToRefreshLayout pullToRefreshLayout;
    @InjectView(R.id.view_load_more)
    RelativeLayout mLoadMoreView;

    private BalanceDetailAdapter mAdapter;
    /**
     * This is the one list the adapter was built on. The callback clears it or appends to it in
     * place and never swaps it for a new list.
     */
    private List<BalanceDetail> mDatas;
    /**
     * Page numbers start at 1. Pull-down resets it to 1, and load-more raises it once the next page
     * has arrived, so a failed load-more asks for the same page again.
     */
    private int page = 1;//请求下一页数据的页数
    /**
     * The same 10 is the request size, the load-more threshold and the cutoff for hiding the
     * load-more footer.
     */
    private final int pageSize = 10;
    private String userId;
    //上下拉
    private final int MSG_WHAT_REFRESH_FINISH = 1;
    /**
     * Message codes for mHandler: 1 ends the pull-down refresh indicator, 2 ends the load-more
     * indicator.
     */
    private final int MSG_WHAT_LOAD_FINISH = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_detail_list);
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        mContext = this;
        // The id is read once and used by the refresh listener. The first request in initList
        // reads it from the cache again.
        userId = UserCache.getUserId(mContext);
        mTitle.setText(getString(R.string.balance_detail));
        initList();
    }

    private void initList() {
        //设置刷新监听
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
        /*
		 * 下啦不加载更多数据
		 */
            @Override
            public void onRefresh(PullToRefreshLayout refreshLayout) {
                //刷新时清空列表
                page = 1;
                balanceDetailList(userId, page, pageSize);

            }

            // The check uses the total list size, not the size of the last page. Example: pages of
            // 10 and then 3 give 13 items, which is at least 10, so load-more still asks for page
            // 3.
            @Override
            public void onLoadMore(PullToRefreshLayout refreshLayout) {
                // Loads more only when at least one full page (10 items) is shown. Otherwise
                // nothing is requested and the indicator is ended at once.
                if(mDatas.size() >= pageSize){
                    /*
                     * 上拉网络请求数据，加载更多数据
                     */
                    balanceDetailList(userId, page + 1, pageSize);
                } else {
                    refreshLayout.loadmoreFinish(0);
                }

            }
        });

        // mDatas and the adapter are built before the first request, because the response callback
        // adds to this list.
        mDatas = new ArrayList<>();
        mAdapter = new BalanceDetailAdapter(mContext, mDatas, R.layout.list_item_balance_detail);
        mListView.setAdapter(mAdapter);

        // The first load asks for page 1. The progress bar stays visible until this call's
        // response or failure hides it.
        balanceDetailList(UserCache.getUserId(mContext), page, pageSize);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    @OnClick(R.id.back_btn)
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
               finish();
                break;
        }
    }

    /**
     * The handler is created with the activity on the main thread, so the finish calls run there,
     * including the ones delayed by 1000 ms.
     */
    private Handler mHandler=new Handler(){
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

    /**
     * 账户明细
     */
    private void balanceDetailList(String userId, final int page, int pageSize) {
        APIService service = Retrofit2Util.getService();
        // The final page parameter keeps the requested page for the callbacks. It is separate from
        // the page field, which is updated only when data arrives.
        Call<ResponseBody> call = service.balanceDetailList(userId, page, pageSize);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressBar.setVisibility(View.GONE);//隐藏进度条
                // An error reply ends the running indicator at once.
                if (response == null || response.body() == null) {
                    mHandler.sendEmptyMessage(page == 1 ? MSG_WHAT_REFRESH_FINISH : MSG_WHAT_LOAD_FINISH);
                    return;
                }
                try {
                    // The body is read once and decoded as UTF-8. A read failure lands in the
                    // IOException branch.
                    String result = new String(response.body().bytes(), "utf-8");
                    Log.e(TAG, "余额明细: "+result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status 0 is handled. Any other status leaves the list unchanged and
                    // ends the running indicator.
                    int status = jsonObject.getInt("status");
                    if(status == 0){
                        // A missing result array or missing item key throws JSONException. The
                        // whole page is then dropped and only the indicator is ended.
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        List<BalanceDetail> pageDataList = new LinkedList<>();
                        for(int i = 0; i < jsonArray.length(); i ++){
                            BalanceDetail entity = new BalanceDetail();
                            JSONObject object = jsonArray.getJSONObject(i);
                            entity.setId(object.getString("id"));
                            entity.setDesc(object.getString("desc"));
                            entity.setTradeType(object.getInt("tradeType"));
                            // Each item needs id, desc, tradeType, createDate and tradeFee.
                            // createDate is stored as the trade time.
                            entity.setTradeTime(object.getString("createDate"));

                            //金额取正数
                            entity.setTradeFee(Math.abs(object.getDouble("tradeFee")));

                            pageDataList.add(entity);
                        }

                        // A non-empty page 1 makes the list visible. It hides the load-more footer
                        // when it holds fewer than 10 items. Example: 7 items hide the footer.
                        if(page == 1 && pageDataList.size() > 0){
                            if(pullToRefreshLayout.getVisibility() == View.GONE || pullToRefreshLayout.getVisibility() == View.INVISIBLE){
                                pullToRefreshLayout.setVisibility(RelativeLayout.VISIBLE);
                            }

                            if(pageDataList.size() < pageSize){//当前加载的数据小于一页时，隐藏加载更多
                                mLoadMoreView.setVisibility(RelativeLayout.GONE);
                            }
                        }


                        // Clearing only for a non-empty page 1 makes a refresh replace the list,
                        // while load-more appends to it.
                        if (page == 1 && pageDataList.size() != 0) {
                            mDatas.clear();
                        }
                        // An empty page adds nothing, so the list keeps what it showed before.
                        mDatas.addAll(pageDataList);
                        // The field takes the page that was received, even when it came back
                        // empty. Example: an empty page 3 sets page to 3, so the next load-more
                        // asks for page 4.
                        BalanceDetailListActivity.this.page = page;

                        // The adapter refresh and the 1000 ms delayed end of the indicator happen
                        // only when the merged list holds at least one entry.
                        if(mDatas.size() > 0){//当前返回为空时继续显示之前的结果
                            mAdapter.notifyDataSetChanged(mDatas);

                            if(page == 1){
                                mHandler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH_FINISH, 1000);
                            }else{
                                mHandler.sendEmptyMessageDelayed(MSG_WHAT_LOAD_FINISH, 1000);
                            }
                        }


                    } else {
                        mHandler.sendEmptyMessage(page == 1 ? MSG_WHAT_REFRESH_FINISH : MSG_WHAT_LOAD_FINISH);
                    }
                }catch (IOException e) {
                    // Read and parse errors are printed, and end the running indicator.
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(page == 1 ? MSG_WHAT_REFRESH_FINISH : MSG_WHAT_LOAD_FINISH);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(page == 1 ? MSG_WHAT_REFRESH_FINISH : MSG_WHAT_LOAD_FINISH);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The progress bar is hidden and the running indicator ended on failure as well as
                // on response. page is raised only when a page arrives.
                mProgressBar.setVisibility(View.GONE);//隐藏进度条
                mHandler.sendEmptyMessage(page == 1 ? MSG_WHAT_REFRESH_FINISH : MSG_WHAT_LOAD_FINISH);
                Toast.makeText(BalanceDetailListActivity.this.mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
