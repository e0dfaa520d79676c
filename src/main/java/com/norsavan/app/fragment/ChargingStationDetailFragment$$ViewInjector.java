/*
 * Binds and unbinds the view fields of the station detail fragment. inject looks up each of the
 * thirteen required views inside source by resource id, casts it to the field's widget type and
 * stores it on the target. reset sets the same thirteen fields back to null so the fragment stops
 * holding views once its view is gone. Both methods must list the same fields, and inject has to
 * receive an already-inflated view, since every lookup searches inside source.
 */
package com.norsavan.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class ChargingStationDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norsavan.app.fragment.ChargingStationDetailFragment target, Object source) {
    // A single local is reused for every lookup, and each lookup overwrites it before the cast.
    View view;
    // The third argument names the field in the error findRequiredView raises when the id is
    // absent, so a layout missing any of these ids fails here at binding time rather than at first
    // use.
    view = finder.findRequiredView(source, R.id.charging_station_img, "field 'chargingStationImg'");
    target.chargingStationImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = (TextView) view;
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.distance, "field 'mDistance'");
    target.mDistance = (TextView) view;
    view = finder.findRequiredView(source, R.id.fast_count, "field 'mFastCount'");
    target.mFastCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.slow_count, "field 'mSlowCount'");
    target.mSlowCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.authenticated, "field 'authenticated'");
    // authenticated is the only LinearLayout among these fields, and each cast must match the
    // element type in the layout or binding throws ClassCastException.
    target.authenticated = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.charging_fees, "field 'mChargingFees'");
    target.mChargingFees = (TextView) view;
    view = finder.findRequiredView(source, R.id.parking_fees, "field 'mParkingFees'");
    target.mParkingFees = (TextView) view;
    view = finder.findRequiredView(source, R.id.service_fees, "field 'mServiceFees'");
    target.mServiceFees = (TextView) view;
    view = finder.findRequiredView(source, R.id.appointment_fee, "field 'mAppointmentFee'");
    target.mAppointmentFee = (TextView) view;
    view = finder.findRequiredView(source, R.id.open_time, "field 'mOpenTime'");
    target.mOpenTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.payment_way, "field 'paymentWay'");
    target.paymentWay = (TextView) view;
  }

  /**
   * Reached through ButterKnife.reset in the fragment's onDestroyView; after it runs, any use of
   * these fields throws instead of touching a detached view.
   */
  public static void reset(com.norsavan.app.fragment.ChargingStationDetailFragment target) {
    target.chargingStationImg = null;
    target.mName = null;
    target.mAddress = null;
    target.mDistance = null;
    target.mFastCount = null;
    target.mSlowCount = null;
    target.authenticated = null;
    target.mChargingFees = null;
    target.mParkingFees = null;
    target.mServiceFees = null;
    target.mAppointmentFee = null;
    target.mOpenTime = null;
    target.paymentWay = null;
  }
}
