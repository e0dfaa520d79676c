/*
 * Binds the views of CarOwnerInfoActivity. inject looks up each required view id in source through
 * the ButterKnife finder, casts the result and stores it in the matching activity field. It also
 * wires click listeners on five row layouts, so every tap is forwarded to the activity's single
 * onClick. reset clears only the field references and leaves the listeners attached to the views.
 * inject has to run after the activity's layout is set, because every lookup is required.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class CarOwnerInfoActivity$$ViewInjector {
  /**
   * Each lookup is required, so a missing id fails here with the quoted description naming the
   * field or method it was for. The single local view is reused for every lookup.
   */
  public static void inject(ButterKnife.Finder finder, final CarOwnerInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mNameTv'");
    target.mNameTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_car_brand, "field 'mCarBrandTv'");
    target.mCarBrandTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_car_type, "field 'mCarTypeTv'");
    target.mCarTypeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_purchase_of_date, "field 'mPurchaseOfDateTv'");
    target.mPurchaseOfDateTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.edt_member_car_number, "field 'mMemberCarNumberTv'");
    target.mMemberCarNumberTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.back_btn, "field 'mBackBtn'");
    target.mBackBtn = (LinearLayout) view;
    // The five row layouts get no field. Each one gets its own listener that passes the tapped
    // view to target.onClick, which tells the rows apart by view id.
    view = finder.findRequiredView(source, R.id.layout_name, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_car_brand, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_car_type, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_purchase_of_date, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_member_car_number, "method 'onClick'");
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
   * Nulls the seven view fields set by inject. The click listeners added there are not removed.
   */
  public static void reset(CarOwnerInfoActivity target) {
    target.mTitle = null;
    target.mNameTv = null;
    target.mCarBrandTv = null;
    target.mCarTypeTv = null;
    target.mPurchaseOfDateTv = null;
    target.mMemberCarNumberTv = null;
    target.mBackBtn = null;
  }
}
