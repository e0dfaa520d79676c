/*
 * Lists charging stations recommended for a city, sorted by distance from the device, and filters
 * them by address as the user types. initView reads the saved city, defaulting when none is
 * stored, and requests page 1 with up to 100 stations. The response fills mDataList: each station
 * gets a distance from the stored device coordinates, then the list is sorted with
 * DistanceComparator. Search text rebuilds filterDataList from mDataList and hands it to the
 * adapter. Tapping an item opens ChargingStationDetailActivity, and picking a city in
 * CityListActivity clears the list and reloads it.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.adapter.RecommendAdapter;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.cities.City;
import com.norsavan.app.common.APIService;
import com.norsavan.app.common.DistanceComparator;
import com.norsavan.app.common.RequestCode;
import com.norsavan.app.entity.ChargingStation;
import com.norsavan.app.utils.LocationUtil;
import com.norsavan.app.utils.Retrofit2Util;
import com.norsavan.app.utils.SPUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RecommendActivity extends BaseActivity {

	private final static String TAG = "RecommendActivity";

	@InjectView(R.id.list_view)
	ListView mListView;
	@InjectView(R.id.city)
	TextView mCurrCity;
	@InjectView(R.id.progressBar)
	ProgressBar mProgressBar;
	@InjectView(R.id.no_data_msg)
	TextView mNoDataMsg;
	@InjectView(R.id.search_edt)
	EditText mSearchEdt;

	private Context mContext;
	private RecommendAdapter mAdapter;

	/**
	 * Holds every station loaded for the current city and is the list given to the adapter when it
	 * is built.
	 */
	private List<ChargingStation> mDataList;
	/**
	 * Holds the stations whose address matches the current search text, rebuilt from mDataList on
	 * each change.
	 */
	private List<ChargingStation> filterDataList;

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		ButterKnife.inject(this);
		initView();
	}

	@Override
	public void initView() {
		mContext = this;

		String locationCity = (String) SPUtils.getInstance(mContext, "SP_Cdy").get("LOCATION_CITY", "广州市");

		mCurrCity.setText(locationCity);

		mDataList = new ArrayList<>();

		filterDataList = new ArrayList<>();

		mAdapter = new RecommendAdapter(mContext, mDataList, R.layout.list_item_recommend);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// 充电站详细信息
				Intent intent = new Intent(mContext, ChargingStationDetailActivity.class);
				// If the adapter's count differs from mDataList's size, a filter is taken to be
				// active and the tapped position indexes filterDataList. Example: 10 stations with
				// 3 matches gives a count of 3, not 10, so filterDataList.get(i) is used. When
				// every station matches, the two lists hold the same items in the same order.
				intent.putExtra("stationId", mAdapter.getCount() != mDataList.size() ? filterDataList.get(i).id : mDataList.get(i).id);
				startActivity(intent);
			}
		});

		try {
			// The city name is URL-encoded as UTF-8, and the province is left empty.
			recommendList("", URLEncoder.encode(locationCity, "UTF-8"), 1, 100);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		mSearchEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Re-filters on every keystroke, using the field's trimmed text.
				filterData(mSearchEdt.getText().toString().trim());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 根据输入内容过滤重写加载列表
	 */
	private void filterData(String filterStr) {

		// Empty text copies the whole list back. Otherwise only stations whose address contains
		// the text, as a case-sensitive substring, are kept in their original order.
		if (TextUtils.isEmpty(filterStr)) {
			filterDataList.clear();
			filterDataList.addAll(mDataList);
		} else {
			filterDataList.clear();
			for (ChargingStation station : mDataList) {
				if (station.address.contains(filterStr)) {
					filterDataList.add(station);
				}
			}
		}
		mAdapter.notifyDataSetChanged(filterDataList);
	}

	@Override
	@OnClick({R.id.city, R.id.cancel_btn})
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.city:
				// 当前定位城市列表
				Intent intent = new Intent(mContext, CityListActivity.class);
				// The chosen city comes back in onActivityResult under RequestCode.SELECT_CITY.
				startActivityForResult(intent, RequestCode.SELECT_CITY);
				break;
			case R.id.cancel_btn:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RequestCode.SELECT_CITY) {

			if (data != null) {
				City city = (City) data.getSerializableExtra("selectedCity");

				if (city != null) {

					try {
						// Clears the old city's stations and shows the progress bar before
						// requesting, so the new results fill an empty mDataList.
						mProgressBar.setVisibility(View.VISIBLE);
						mDataList.clear();
						mAdapter.notifyDataSetChanged(mDataList);
						mCurrCity.setText(city.getCityName());
						recommendList("", URLEncoder.encode(city.getCityName(), "UTF-8"), 1, 100);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * 周边推荐列表
	 */
	public void recommendList(String province, String city, int currPage, int pageSize) {

		APIService apiService = Retrofit2Util.getRetrofit().create(APIService.class);
		Call<ResponseBody> call = apiService.recommendList(province, city, currPage, pageSize);
		call.enqueue(new retrofit2.Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

				// Hidden for every response, before the HTTP status or JSON is checked.
				mProgressBar.setVisibility(View.GONE);

				try {
					if (response.isSuccessful()) {

						String result = new String(response.body().bytes(), "utf-8");
						Log.e(TAG, "周边推荐列表：" + result);

						JSONObject resultJo = new JSONObject(result);

						// A non-zero status, or a non-successful HTTP response, leaves the list as
						// it was without telling the user.
						if (resultJo.getInt("status") == 0) {

							JSONArray jArr = resultJo.getJSONArray("result");

							// An empty result shows the no-data message and hides the list.
							if (jArr.length() == 0) {
								mNoDataMsg.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
								return;
							}

							for (int i = 0; i < jArr.length(); i++) {
								JSONObject joStation = (JSONObject) jArr.get(i);
								ChargingStation station = new ChargingStation();
								station.id = joStation.getString("id");
								station.name = joStation.getString("name");
								station.address = joStation.getString("address");
								station.longitude = joStation.getString("longitude");
								station.latitude = joStation.getString("latitude");
								station.slowCount = joStation.getInt("slowCount");
								station.fastCount = joStation.getInt("fastCount");
								station.chargingId = joStation.getString("chargingId");
								// Stored as the text form of the double from getDistance, so a
								// station whose coordinates fail to parse gets "0.0".
								station.distance = Double.toString(getDistance(station.longitude, station.latitude));
								mDataList.add(station);
							}

							Collections.sort(mDataList, new DistanceComparator());
							mAdapter.notifyDataSetChanged(mDataList);

							mNoDataMsg.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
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
				mProgressBar.setVisibility(View.GONE);
				Toast.makeText(mContext, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
				// A network failure shows the generic error and closes the screen.
				finish();
			}
		});
	}


	/**
	 * 获取距离
	 */
	private double getDistance(String longitude, String latitude) {
		// Reads the device position saved in SPUtils, or fixed defaults when none is saved. Any
		// exception while parsing returns 0; for example, an empty station longitude makes
		// Double.valueOf throw, so the distance is 0.
		SPUtils spUtils = SPUtils.getInstance(mContext, "SP_Cdy");
		double d = 0d;
		try {
			Double sLng = Double.valueOf((String) spUtils.get("device_longitude", "113.42361"));
			Double sLat = Double.valueOf((String) spUtils.get("device_latitude", "23.16711"));
			Double eLng = Double.valueOf(longitude);
			Double eLat = Double.valueOf(latitude);
			d = LocationUtil.distance(sLng, sLat, eLng, eLat);
		} catch (Exception e) {
		}
		return d;
	}
}
