/*
 * Wires the AccountSecurityActivity screen's views to its fields and sends their clicks to the
 * activity. inject looks up eight views by id inside source, the inflated layout. It stores four
 * of them (title and the three social buttons) in the target's fields, and gives seven of them a
 * listener that calls target.onClick. The title gets no listener. inject must run after the layout
 * is inflated, because every lookup is required. reset clears the four fields again.
 */
package com.norsavan.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class AccountSecurityActivity$$ViewInjector {
  /**
   * The third argument to findRequiredView names the field or method in ButterKnife's error when
   * the id is not in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.norsavan.app.activity.AccountSecurityActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    // The cast fixes the view type per id. A layout with a different widget under this id fails
    // here with ClassCastException.
    target.mTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn_weixin_binding, "field 'mWeixinBtn' and method 'onClick'");
    target.mWeixinBtn = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          // Every listener passes the clicked view to the one onClick on the activity, which tells
          // the buttons apart by view id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_qq_binding, "field 'mQqBtn' and method 'onClick'");
    target.mQqBtn = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_sina_binding, "field 'mSinagBtn' and method 'onClick'");
    target.mSinagBtn = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // These last four views get only a listener and no field, so the activity cannot reach them
    // directly.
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
    view = finder.findRequiredView(source, R.id.mobile_number, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.certification, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.modify_password, "method 'onClick'");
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
   * Only the four fields are nulled. The click listeners set in inject stay attached to their
   * views.
   */
  public static void reset(com.norsavan.app.activity.AccountSecurityActivity target) {
    target.mTitle = null;
    target.mWeixinBtn = null;
    target.mQqBtn = null;
    target.mSinagBtn = null;
  }
}
