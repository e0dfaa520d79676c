/*
 * Searches places by keyword with the Baidu map POI search and lists the results. A text watcher
 * keeps btnStatus and the button text in step with whether the box holds any text. A click then
 * either starts a city search or closes the screen. Results come back asynchronously to
 * poiListener, which hands the new POI list to the adapter. The PoiSearch object is made in
 * initView and released in onDestroy, so its life matches the activity.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.norsavan.app.R;
import com.norsavan.app.adapter.AddressSearchAdapter;
import com.norsavan.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AddressSearch extends BaseActivity {
    private static final String TAG = "地理位置搜索";
    private static final int FLAG_CANCEL = 0;
    private static final int FLAG_SEARCH = 1;

    private Context mContext;

    @InjectView(R.id.list_view)
    ListView mListView;
    @InjectView(R.id.btn_search)
    TextView mSearchBtn;
    @InjectView(R.id.edt_search)
    EditText mSearchEdt;
    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * Starts in cancel mode to match the initial button text. Only the text watcher changes it
     * afterwards.
     */
    private int btnStatus = FLAG_CANCEL;
    private PoiSearch mPoiSearch;
    private AddressSearchAdapter mAdapter;
    private List<PoiInfo> allAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_search);
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        mContext = this;
        mSearchBtn.setText(getString(R.string.cancel));//初始化时显示取消

        mSearchEdt.addTextChangedListener(textWatcher);//关键字发生改变，按钮文字随之改变

        mProgressBar.setVisibility(View.GONE);//隐藏进度条

        //实例化PoiSearch对象
        mPoiSearch = PoiSearch.newInstance();
        // The listener is set before any search can start, so every result of searchInCity reaches
        // poiListener.
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

        allAddr = new ArrayList<PoiInfo>();
        // The adapter starts on this empty list. Later results are passed in through
        // setDataChange, not added to this list.
        mAdapter = new AddressSearchAdapter(mContext, allAddr);
        mListView.setAdapter(mAdapter);
    }

    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult res) {
            Log.e(TAG, "onGetPoiResult----"+ res + "----addAddr:: "+ res.getAllAddr() +"--------allPoi---"+res.getAllPoi());
            // When getAllPoi returns null, the list shown keeps its earlier entries. A non-null
            // list replaces them all.
            if(res.getAllPoi() != null){
                allAddr = res.getAllPoi();
                mAdapter.setDataChange(allAddr);
            }

        }

        public void onGetPoiDetailResult(PoiDetailResult res) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            Log.e(TAG, "onGetPoiIndoorResult");
        }
    };



    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //当关键字存在时，按钮文字变为搜索
            if(s.length() > 0){
                btnStatus = FLAG_SEARCH;
                mSearchBtn.setText(getResources().getString(R.string.search));//搜索
            }else{
                btnStatus = FLAG_CANCEL;
                mSearchBtn.setText(getResources().getString(R.string.cancel));//取消
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    @OnClick(R.id.btn_search)
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_search:
                // Search mode asks for page number 1 with at most 10 entries in one fixed city.
                // Cancel mode closes the screen.
                if(btnStatus == FLAG_SEARCH){
                    //搜索
                    mPoiSearch.searchInCity(new PoiCitySearchOption().city("广州").keyword(mSearchEdt.getText().toString().trim()).pageCapacity(10).pageNum(1));
                }else{
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The search object is released here. It exists only if initView ran in onCreate.
        mPoiSearch.destroy();
    }
}
