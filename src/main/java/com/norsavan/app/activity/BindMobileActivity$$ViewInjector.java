/*
 * Binds the title and current-number views of a BindMobileActivity and forwards clicks on back_btn
 * and change_mobile_number to its single onClick, which branches on the view id.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class BindMobileActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BindMobileActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.mobile_number, "field 'mMobileNumber'");
    target.mMobileNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // change_mobile_number is bound for clicks only and gets no field.
    view = finder.findRequiredView(source, R.id.change_mobile_number, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the two text fields are cleared; the listeners stay on their views.
   */
  public static void reset(BindMobileActivity target) {
    target.mTitle = null;
    target.mMobileNumber = null;
  }
}
