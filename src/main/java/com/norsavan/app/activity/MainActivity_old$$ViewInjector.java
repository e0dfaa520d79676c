/*
 * Binds MainActivity_old's view fields and click handlers. inject looks up each id in source
 * through the Finder, casts the view to its field's type and stores it on target, and every click
 * listener forwards to the activity's single onClick(View). reset clears the stored fields.
 */
package com.norsavan.app.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.norsavan.app.R;
import com.norsavan.app.widget.CircleImageView;
import com.norsavan.app.widget.XfermodeProgressView;

public class MainActivity_old$$ViewInjector
{
	/**
	 * findRequiredView throws if an id is absent, and the description string is used in that
	 * error. A cast throws ClassCastException if the layout uses a different view class. The
	 * target must be final so the anonymous listeners can call target.onClick.
	 */
	public static void inject(ButterKnife.Finder finder, final MainActivity_old target, Object source)
	{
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
		view = finder.findRequiredView(source, R.id.recommend, "field 'mRecommend' and method 'onClick'");
		target.mRecommend = (LinearLayout) view;
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.charging_status, "field 'mChargingStatus' and method 'onClick'");
		target.mChargingStatus = (LinearLayout) view;
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.location, "field 'mLocationBtn' and method 'onClick'");
		target.mLocationBtn = (Button) view;
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.bmapview, "field 'mBMapView'");
		target.mBMapView = (MapView) view;
		view = finder.findRequiredView(source, R.id.xfermodeProgress, "field 'mXfermodeProgress'");
		target.mXfermodeProgress = (XfermodeProgressView) view;
		// The last five ids are bound only for clicks and get no field, so the activity's onClick
		// has to switch on view ids to tell them apart.
		view = finder.findRequiredView(source, R.id.menu_btn, "method 'onClick'");
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.user_info, "method 'onClick'");
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.refresh, "method 'onClick'");
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.qr_code_scanner, "method 'onClick'");
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.activity, "method 'onClick'");
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				target.onClick(view);
			}
		});
	}

	/**
	 * Nulls the ten view fields only. The click listeners set by inject stay on the views, and the
	 * five click-only views have nothing to clear.
	 */
	public static void reset(MainActivity_old target)
	{
		target.mUserHeadImg = null;
		target.mUsername = null;
		target.mListView = null;
		target.mDrawerLayout = null;
		target.mLayoutMenu = null;
		target.mRecommend = null;
		target.mChargingStatus = null;
		target.mLocationBtn = null;
		target.mBMapView = null;
		target.mXfermodeProgress = null;
	}
}
