/*
 * Wires CustomerServiceActivity to its layout. inject assigns the title and list_view views to
 * mTitle and mListView and sends back_btn taps to onClick; reset sets both fields back to null.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

/**
 * Binds CustomerServiceActivity's title and list, and routes back_btn clicks to its onClick.
 */
public class CustomerServiceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CustomerServiceActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
  }

  public static void reset(CustomerServiceActivity target) {
    // The back_btn listener is not removed here; only the bound fields are dropped.
    target.mTitle = null;
    target.mListView = null;
  }
}
