package com.norsavan.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norsavan.app.R;

/**
 * Routes a tap anywhere on AdActivity's ad_layout to its onClick, which closes the screen.
 */
public class AdActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AdActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ad_layout, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
  }

  public static void reset(AdActivity target) {
  }
}
