/*
 * Binds four views of AddressSearch to its fields. Only the search button gets a click listener,
 * which calls the activity's onClick. reset nulls the four fields but leaves that listener in
 * place.
 */
package com.norsavan.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class AddressSearch$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norsavan.app.activity.AddressSearch target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = (android.widget.ListView) view;
    // This button is both a field and a click target. Its text is later switched between cancel
    // and search by the activity.
    view = finder.findRequiredView(source, R.id.btn_search, "field 'mSearchBtn' and method 'onClick'");
    target.mSearchBtn = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edt_search, "field 'mSearchEdt'");
    target.mSearchEdt = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (android.widget.ProgressBar) view;
  }

  /**
   * Clearing the fields does not stop the search button's listener, which stays set on the view.
   */
  public static void reset(com.norsavan.app.activity.AddressSearch target) {
    target.mListView = null;
    target.mSearchBtn = null;
    target.mSearchEdt = null;
    target.mProgressBar = null;
  }
}
