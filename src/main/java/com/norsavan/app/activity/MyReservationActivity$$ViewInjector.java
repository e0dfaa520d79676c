/*
 * Binds a MyReservationActivity's views to its fields and routes its three clickable views to
 * target.onClick(View). inject finds each view by id in source through the finder, casts it to the
 * field's type and stores it; the clicked view is passed on, so the target's onClick tells the
 * buttons apart by id. reset nulls all thirteen fields that inject set.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class MyReservationActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyReservationActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.charging_station_name, "field 'mStationName'");
    target.mStationName = (TextView) view;
    view = finder.findRequiredView(source, R.id.distance, "field 'mDistance'");
    target.mDistance = (TextView) view;
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.charging_fees, "field 'mChargingFees'");
    target.mChargingFees = (TextView) view;
    view = finder.findRequiredView(source, R.id.reservation_money, "field 'mReservationMoney'");
    target.mReservationMoney = (TextView) view;
    view = finder.findRequiredView(source, R.id.pile_code, "field 'mPileCode'");
    target.mPileCode = (TextView) view;
    view = finder.findRequiredView(source, R.id.finish_time, "field 'mFinishTime'");
    target.mFinishTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.service_fees, "field 'mServiceFees'");
    target.mServiceFees = (TextView) view;
    view = finder.findRequiredView(source, R.id.parking_fees, "field 'mParkingFees'");
    target.mParkingFees = (TextView) view;
    // layout_content must be a ScrollView; any other widget type in the layout would make this
    // cast throw ClassCastException.
    view = finder.findRequiredView(source, R.id.layout_content, "field 'mContentLayout'");
    target.mContentLayout = (ScrollView) view;
    // This view is both a field and a click source: it is cast to LinearLayout for the field and
    // then given a listener that forwards the click.
    view = finder.findRequiredView(source, R.id.view_no_collection, "field 'mNoCollectionView' and method 'onClick'");
    target.mNoCollectionView = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    // The back button and the cancel button get no field; they are looked up only so a listener
    // can be attached.
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cancel_reservation, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * reset clears only the fields; the click listeners stay attached to their views.
   */
  public static void reset(MyReservationActivity target) {
    target.mTitle = null;
    target.mStationName = null;
    target.mDistance = null;
    target.mAddress = null;
    target.mChargingFees = null;
    target.mReservationMoney = null;
    target.mPileCode = null;
    target.mFinishTime = null;
    target.mServiceFees = null;
    target.mParkingFees = null;
    target.mContentLayout = null;
    target.mNoCollectionView = null;
    target.mProgressBar = null;
  }
}
