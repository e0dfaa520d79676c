/*
 * Connects CityListActivity to its layout. inject looks up title, list_view and progressBar by id,
 * casts them into the activity's fields, and hooks back_btn to onClick. reset nulls the three
 * fields again.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

/**
 * Binds CityListActivity's title, list and progress bar, and routes back_btn clicks to its onClick.
 */
public class CityListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CityListActivity target, Object source) {
    View view;
    // findRequiredView is the required lookup, and the quoted text names the target field or
    // method for its error message.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
  }

  public static void reset(CityListActivity target) {
    // Only the fields are cleared here; the click listener stays attached to back_btn.
    target.mTitle = null;
    target.mListView = null;
    target.mProgressBar = null;
  }
}
