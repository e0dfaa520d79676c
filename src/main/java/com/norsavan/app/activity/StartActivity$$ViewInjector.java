/*
 * Binds the four views of StartActivity's layout to its fields by casting each looked-up view, and
 * routes taps on the enter button to the activity's onClick; reset nulls the same four fields.
 */
package com.norsavan.app.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class StartActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StartActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.start_logo, "field 'mStartLogo'");
    target.mStartLogo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    // The enter button is both stored in a field and given a listener, so the activity's onClick
    // must handle its id.
    view = finder.findRequiredView(source, R.id.enter_btn, "field 'mEnterBtn' and method 'onClick'");
    target.mEnterBtn = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.viewpager_dots, "field 'mDotsLayout'");
    target.mDotsLayout = (LinearLayout) view;
  }

  public static void reset(StartActivity target) {
    target.mStartLogo = null;
    target.mViewPager = null;
    target.mEnterBtn = null;
    target.mDotsLayout = null;
  }
}
