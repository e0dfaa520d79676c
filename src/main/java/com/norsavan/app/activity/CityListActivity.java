/*
 * Lets the user pick a city from a list fetched from the server and hands it back to the caller.
 * initView builds the adapter over mDataList, installs the item-click handler and starts cityList.
 * The asynchronous callback fills that same list and refreshes the adapter, and it hides the
 * progress bar whether or not the request succeeds. Tapping a row returns the City at that
 * position under "selectedCity" with RESULT_OK and closes the screen; back_btn closes without a
 * result.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.norsavan.app.cities.City;
import com.norsavan.app.common.APIService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 城市列表：点击的城市以 "selectedCity" 返回
 */
public class CityListActivity extends BaseActivity {

    private static final String TAG = "CityListActivity";
    private Context mContext;

    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.list_view)
    ListView mListView;
    @InjectView(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * Shared by the adapter and the click handler, because CommonAdapter keeps this exact list
     * reference. The callback must change it in place rather than replace it, or the list view
     * would keep showing the old contents and row positions would index a different list.
     */
    private List<City> mDataList = new ArrayList<>();
    private CityAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        mContext = this;
        mTitle.setText("选择城市");
        mAdapter = new CityAdapter(mContext, mDataList, R.layout.list_item_city);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Position i indexes mDataList directly, which matches the row because the adapter
                // draws from the same list and uses the position as the item id.
                intent.putExtra("selectedCity", mDataList.get(i));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        cityList();
    }

    @Override
    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        finish();
    }

    private void cityList() {
        // cities.json 在服务器根路径下，不用Retrofit2Util
        Retrofit retrofit = new Retrofit.Builder().baseUrl(APIService.SERVER_ADDR).build();
        Call<ResponseBody> call = retrofit.create(APIService.class).cityList();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hidden first so the spinner stops even when the body is missing or fails to
                // parse.
                mProgressBar.setVisibility(View.GONE);
                if (response != null && response.body() != null) {
                    try {
                        String body = new String(response.body().bytes(), "utf-8");
                        Log.e(TAG, "cityList: " + body);
                        // The body must be a JSON array of objects, each with a cityName string;
                        // for example [{"cityName":"A"},{"cityName":"B"}] yields two rows. A
                        // missing key or a non-array body throws JSONException and leaves the list
                        // unchanged.
                        JSONArray jArr = new JSONArray(body);
                        // The cities are parsed into a temporary list first, so a failure part way
                        // through leaves the old contents intact instead of a half-filled list.
                        List<City> tempList = new ArrayList<>();
                        for (int i = 0; i < jArr.length(); i++) {
                            tempList.add(new City(jArr.getJSONObject(i).getString("cityName")));
                        }
                        mDataList.clear();
                        mDataList.addAll(tempList);
                        mAdapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    class CityAdapter extends CommonAdapter<City> {

        public CityAdapter(Context context, List<City> mDatas, int mLayoutId) {
            super(context, mDatas, mLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, City item) {
            // Each row shows only the city name, in the label view of list_item_city.
            holder.setText(R.id.label, item.getCityName());
        }
    }
}
