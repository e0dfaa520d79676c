/*
 * Shows one charging station's details: name, address, distance, fast and slow charger counts, fee
 * rules, opening hours and payment method. onCreateView inflates the layout, binds the view fields
 * and registers the fragment on the default EventBus, and onDestroyView undoes the binding and the
 * registration, so station data is accepted only while the view exists. The data arrives as an
 * Intent event carrying a serialized ChargingStation, which the subscriber hands to setView to
 * fill the text fields.
 */
package com.norsavan.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseFragment;
import com.norsavan.app.common.AppUtil;
import com.norsavan.app.entity.ChargingRule;
import com.norsavan.app.entity.ChargingStation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 充电站详情
 */
public class ChargingStationDetailFragment extends BaseFragment {
	@InjectView(R.id.charging_station_img) ImageView chargingStationImg;
	@InjectView(R.id.name) TextView mName;
	@InjectView(R.id.address) TextView mAddress;
	@InjectView(R.id.distance) TextView mDistance;
	@InjectView(R.id.fast_count) TextView mFastCount;
	@InjectView(R.id.slow_count) TextView mSlowCount;
	@InjectView(R.id.authenticated) LinearLayout authenticated;
	@InjectView(R.id.charging_fees) TextView mChargingFees;
	@InjectView(R.id.parking_fees) TextView mParkingFees;
	@InjectView(R.id.service_fees) TextView mServiceFees;
	@InjectView(R.id.appointment_fee) TextView mAppointmentFee;
	@InjectView(R.id.open_time) TextView mOpenTime;
	@InjectView(R.id.payment_way) TextView paymentWay;


	/**
	 * Set from getActivity() in initView and passed to AppUtil.getDistance in setView; null until
	 * onCreateView has run.
	 */
	private Context mContext;

	private static final String TAG = "StationDetailFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_charging_station_detail, container, false);
		ButterKnife.inject(this, view);
		// Registration comes after injection, so any event received once registered writes into
		// views that are already bound.
		EventBus.getDefault().register(this);
		initView();
		return view;
	}

	private void initView() {
		mContext = getActivity();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
		// Pairs with the register call in onCreateView; without it the bus would keep referencing
		// this fragment and deliver events to fields that reset has set to null.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Receives every Intent posted on the bus and acts only on the station-detail success action;
	 * any other action is ignored.
	 */
	@Subscribe
	public void onEventMainThread(Intent intent) {
		if (intent.getAction().equals("com.norsavan.app.GET_STATION_DETAIL_SUCCESS")) {
			ChargingStation station = (ChargingStation) intent.getSerializableExtra("stationDetail");
			setView(station);
		}
	}

	/**
	 * A null station leaves every view unchanged. The fee, appointment and opening-time fields are
	 * filled only when the station has a chargingSub rule; otherwise they keep their layout text.
	 */
	private void setView(ChargingStation station) {
		if (station != null) {
			mName.setText(station.name);

			// An empty or null address skips the update, so the view keeps whatever text it
			// already had.
			if (!TextUtils.isEmpty(station.address))
				mAddress.setText(station.address);

			// Counts are inserted with %s, so slowCount 3 shows as "慢(3)" and fastCount 2 shows as
			// "快(2)".
			mSlowCount.setText(String.format("慢(%s)", station.slowCount));
			mFastCount.setText(String.format("快(%s)", station.fastCount));
			// Distance comes from AppUtil.getDistance for the station's longitude and latitude,
			// and Double.toString picks the digits: 2.5 shows as "2.5km".
			mDistance.setText(String.format("%skm", Double.toString(AppUtil.getDistance(mContext, station.longitude, station.latitude))));

			ChargingRule chargingRule = station.chargingSub;
			if (chargingRule != null) {
				mChargingFees.setText(String.format("%s元/kwh", chargingRule.chargeCost));

				String serviceFees;
				// Only the exact string "0" counts as free, so a value of "0.00" would display as
				// "0.00元/kwh".
				if (chargingRule.serviceCost.equals("0"))
					serviceFees = "免费";
				else serviceFees = chargingRule.serviceCost + "元/kwh";

				mServiceFees.setText(serviceFees);


				String parkingFees;
				// Uses the same exact-"0" test as the service fee: "0" shows the property car-park
				// text, while "5" shows "5元/小时".
				if (chargingRule.parkingCharge.equals("0")) parkingFees = "按物业停车场收费";
				else parkingFees = chargingRule.parkingCharge + "元/小时";
				mParkingFees.setText(parkingFees);

				mAppointmentFee.setText(String.format("%s元/分钟", chargingRule.emptyCost));
				// Start and end are joined with a tilde, so "08:00" and "22:00" give
				// "08:00~22:00".
				mOpenTime.setText(String.format("%s~%s", chargingRule.startTime, chargingRule.endTime));
			}
			// The payment label is a fixed string, set even when the station has no charging rule.
			paymentWay.setText("微信");
		}
	}
}
