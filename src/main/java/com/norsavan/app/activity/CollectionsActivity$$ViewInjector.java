/*
 * Wires CollectionsActivity to its layout: inject looks up four views in source by resource id,
 * casts them into the activity's fields and makes the back button forward its clicks to the
 * activity's onClick, while reset sets the same four fields back to null.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class CollectionsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CollectionsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.view_no_collection, "field 'mNoDataView'");
    target.mNoDataView = (LinearLayout) view;
    // The back button is looked up only for its click listener, so it has no field and reset
    // leaves it alone.
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(CollectionsActivity target) {
    target.mTitle = null;
    target.mListView = null;
    target.mProgressBar = null;
    target.mNoDataView = null;
  }
}
