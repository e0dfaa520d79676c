/*
 * Binds five views of BalanceDetailListActivity to its fields, including the app's own
 * pull-to-refresh layout and the load-more footer. The back button is the only view that gets a
 * listener, and that listener calls the activity's onClick. reset nulls the five fields. It does
 * not remove the back button's listener.
 */
package com.norsavan.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class BalanceDetailListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norsavan.app.activity.BalanceDetailListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = (android.widget.ListView) view;
    // The refresh view must be the app's PullToRefreshLayout in the layout, or this cast fails.
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = (com.norsavan.app.third.pulltorefresh.PullToRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.view_load_more, "field 'mLoadMoreView'");
    target.mLoadMoreView = (android.widget.RelativeLayout) view;
    // Back is looked up only to attach the listener, so it has no field.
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
  }

  /**
   * Only the five fields are cleared. The back listener stays on its view.
   */
  public static void reset(com.norsavan.app.activity.BalanceDetailListActivity target) {
    target.mTitle = null;
    target.mProgressBar = null;
    target.mListView = null;
    target.pullToRefreshLayout = null;
    target.mLoadMoreView = null;
  }
}
