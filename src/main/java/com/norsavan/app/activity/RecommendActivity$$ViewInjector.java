/*
 * Attaches the recommendation screen's list, city label, progress bar, empty-state message and
 * search field to a RecommendActivity. Clicks on the city label and on the cancel button both go
 * to the activity's onClick. reset clears the five stored fields.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class RecommendActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecommendActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.city, "field 'mCurrCity' and method 'onClick'");
    target.mCurrCity = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.no_data_msg, "field 'mNoDataMsg'");
    target.mNoDataMsg = (TextView) view;
    view = finder.findRequiredView(source, R.id.search_edt, "field 'mSearchEdt'");
    target.mSearchEdt = (EditText) view;
    // The cancel button is bound only for its click and has no field, so reset does not touch it.
    view = finder.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(RecommendActivity target) {
    target.mListView = null;
    target.mCurrCity = null;
    target.mProgressBar = null;
    target.mNoDataMsg = null;
    target.mSearchEdt = null;
  }
}
