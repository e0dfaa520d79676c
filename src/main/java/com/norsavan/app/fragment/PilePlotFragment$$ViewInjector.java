/*
 * Binds the pile list view and the four count labels onto a PilePlotFragment; unlike the
 * password-screen injectors it attaches no click listener, and reset nulls all five fields.
 */
package com.norsavan.app.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class PilePlotFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PilePlotFragment target, Object source) {
    View view;
    // All five lookups are required, so the layout must contain every id or injection stops at the
    // first one missing.
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.tv_total_count, "field 'mTotalCountTv'");
    target.mTotalCountTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_free, "field 'mFreeTv'");
    target.mFreeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_zhiliu_count, "field 'mZhiliuCountTv'");
    target.mZhiliuCountTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_jiaoliu_count, "field 'mJiaoliuCountTv'");
    target.mJiaoliuCountTv = (TextView) view;
  }
  public static void reset(PilePlotFragment target) {
    target.listView = null;
    target.mTotalCountTv = null;
    target.mFreeTv = null;
    target.mZhiliuCountTv = null;
    target.mJiaoliuCountTv = null;
  }
}
