/*
 * Binds WalletActivity's title and balance views to mTitle and mBalance. It attaches click
 * listeners to back_btn, recharge, balance_detail and refund, each forwarding the tapped view to
 * the activity's onClick. reset nulls the two fields but leaves the listeners in place.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

/**
 * Binds WalletActivity's title and balance, and routes clicks on back_btn, recharge,
 * balance_detail and refund to its onClick.
 */
public class WalletActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WalletActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    // mBalance is the view getBalance writes the formatted amount into, so this id must stay a
    // TextView or the cast fails.
    view = finder.findRequiredView(source, R.id.balance, "field 'mBalance'");
    target.mBalance = (TextView) view;
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.recharge, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.balance_detail, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
    // The refund listener only reaches onClick, which asks for confirmation before any request is
    // made.
    view = finder.findRequiredView(source, R.id.refund, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
  }

  public static void reset(WalletActivity target) {
    target.mTitle = null;
    target.mBalance = null;
  }
}
