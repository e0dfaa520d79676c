/*
 * Binds a MyDynamicActivity's views to its fields and wires its back button, and can clear those
 * fields again. inject looks each view up by id in source through the finder, casts it to the
 * field's type and stores it on target; the string passed along describes the binding for when a
 * view is missing. reset nulls the five fields it set.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;
import com.norsavan.app.third.pulltorefresh.PullToRefreshLayout;

public class MyDynamicActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyDynamicActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = (PullToRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.view_load_more, "field 'mLoadMoreView'");
    target.mLoadMoreView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    // The back button gets no field; its click only calls target.onClick(), dropping the clicked
    // view.
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick();
        }
      });
  }

  public static void reset(MyDynamicActivity target) {
    target.mTitle = null;
    target.mListView = null;
    target.pullToRefreshLayout = null;
    target.mLoadMoreView = null;
    target.mProgressBar = null;
  }
}
