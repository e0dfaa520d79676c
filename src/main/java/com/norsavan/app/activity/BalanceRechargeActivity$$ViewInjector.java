/*
 * Binds the recharge screen's views to fields of a BalanceRechargeActivity and routes clicks from
 * four views to its single onClick. inject must run after the layout is set, because each lookup
 * is required and fails when the id is absent from source. reset later nulls the stored view
 * fields.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class BalanceRechargeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BalanceRechargeActivity target, Object source) {
    View view;
    // The quoted description names the binding and is used in the error ButterKnife raises if the
    // view cannot be found.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTv'");
    target.mTitleTv = (TextView) view;
    // The recharge button is both stored in a field and given a click listener, so one lookup
    // serves both bindings.
    view = finder.findRequiredView(source, R.id.recharge, "field 'mRechargeBtn' and method 'onClick'");
    target.mRechargeBtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.icon_weixin_select, "field 'mIconWeixin'");
    target.mIconWeixin = (ImageView) view;
    view = finder.findRequiredView(source, R.id.icon_alipay_select, "field 'mIconAlipay'");
    target.mIconAlipay = (ImageView) view;
    view = finder.findRequiredView(source, R.id.grid_view, "field 'mGridView'");
    target.mGridView = (GridView) view;
    // back_btn, layout_weixin and layout_alipay get listeners only, with no field; all four
    // listeners pass the clicked View through so onClick can branch on its id.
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
    view = finder.findRequiredView(source, R.id.layout_weixin, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_alipay, "method 'onClick'");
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
   * Clears only the five view fields; the click listeners installed by inject stay on the views.
   */
  public static void reset(BalanceRechargeActivity target) {
    target.mTitleTv = null;
    target.mRechargeBtn = null;
    target.mIconWeixin = null;
    target.mIconAlipay = null;
    target.mGridView = null;
  }
}
