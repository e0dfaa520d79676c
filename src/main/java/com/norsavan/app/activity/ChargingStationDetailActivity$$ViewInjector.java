/*
 * Binds the views of ChargingStationDetailActivity's layout to its fields and routes its clicks
 * into one handler. inject finds each view by id in source through the Finder, casts it to the
 * field's type and stores it. For the clickable ids it also attaches a listener that passes the
 * clicked View to target.onClick, which then dispatches on the view id. reset clears the stored
 * fields.
 */
package com.norsavan.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norsavan.app.R;

// Generated code from Butter Knife. Do not modify!
public class ChargingStationDetailActivity$$ViewInjector {
  /**
   * findRequiredView fails when an id is missing from source, and its description string names the
   * field or method that needed the view.
   */
  public static void inject(ButterKnife.Finder finder, final com.norsavan.app.activity.ChargingStationDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (android.widget.TextView) view;
    // Every listener here forwards to the same target.onClick, so adding a clickable id needs a
    // matching case in that switch.
    view = finder.findRequiredView(source, R.id.detail_btn, "field 'detailBtn' and method 'onClick'");
    target.detailBtn = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_right, "field 'mCollectBtn' and method 'onClick'");
    target.mCollectBtn = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.parking_plot_btn, "field 'parkingPlotBtn' and method 'onClick'");
    target.parkingPlotBtn = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (android.widget.ProgressBar) view;
    // The back, navigation and reserve buttons get only a listener, not a field.
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.navigation_btn, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.reserve_btn, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the five field references are cleared; the click listeners stay attached to their views.
   */
  public static void reset(com.norsavan.app.activity.ChargingStationDetailActivity target) {
    target.title = null;
    target.detailBtn = null;
    target.mCollectBtn = null;
    target.parkingPlotBtn = null;
    target.mProgressBar = null;
  }
}
