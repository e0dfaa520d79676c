/*
 * Binds MainActivity's layout views to its fields and wires their clicks. inject looks up each id
 * through the Finder in source, casts the view to the field's type and stores it on target. For
 * eight ids it also installs a listener that passes the clicked view to target.onClick, and three
 * of those ids (menu_btn, customer_service, activity) get only the listener. reset sets the
 * fourteen view fields back to null and leaves the listeners on the views.
 */
package com.norsavan.app.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.norsavan.app.R;
import com.norsavan.app.widget.CircleImageView;

/**
 * Each cast must match the class the layout declares for that id; any other class there fails at
 * the cast.
 */
public class MainActivity$$ViewInjector {
  /**
   * source must already hold the inflated layout, because every lookup goes through
   * findRequiredView. The description string passed with each lookup names the field and, where
   * present, the onClick binding that the view serves.
   */
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    // One local is reused for every lookup. Each listener captures target rather than view, so
    // reassigning view does not change which object handles a click.
    View view;
    view = finder.findRequiredView(source, R.id.user_head_img, "field 'mUserHeadImg'");
    target.mUserHeadImg = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.username, "field 'mUsername'");
    target.mUsername = (TextView) view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = (DrawerLayout) view;
    view = finder.findRequiredView(source, R.id.layout_menu, "field 'mLayoutMenu'");
    target.mLayoutMenu = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.user_info, "field 'mBgUserInfo' and method 'onClick'");
    target.mBgUserInfo = (RelativeLayout) view;
    // Every click listener here routes to the single target.onClick, which tells the views apart
    // by their id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.recommend, "field 'mRecommend' and method 'onClick'");
    target.mRecommend = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_charging, "field 'mChargingStatus' and method 'onClick'");
    target.mChargingStatus = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_charging, "field 'mChargingTv'");
    target.mChargingTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_scanner, "field 'mScannerTv'");
    target.mScannerTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.icon_scanner, "field 'mIconScanner'");
    target.mIconScanner = (ImageView) view;
    view = finder.findRequiredView(source, R.id.location, "field 'mLocationBtn' and method 'onClick'");
    target.mLocationBtn = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefreshBtn' and method 'onClick'");
    target.mRefreshBtn = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bmapview, "field 'mBMapView'");
    target.mBMapView = (MapView) view;
    // No field receives this view; only its click is wired.
    view = finder.findRequiredView(source, R.id.menu_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.customer_service, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.activity, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared. The listeners installed by inject still hold target through their
   * captured variable.
   */
  public static void reset(MainActivity target) {
    target.mUserHeadImg = null;
    target.mUsername = null;
    target.mListView = null;
    target.mDrawerLayout = null;
    target.mLayoutMenu = null;
    target.mBgUserInfo = null;
    target.mRecommend = null;
    target.mChargingStatus = null;
    target.mChargingTv = null;
    target.mScannerTv = null;
    target.mIconScanner = null;
    target.mLocationBtn = null;
    target.mRefreshBtn = null;
    target.mBMapView = null;
  }
}
