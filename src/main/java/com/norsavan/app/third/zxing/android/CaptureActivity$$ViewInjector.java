/*
 * ButterKnife injector for CaptureActivity. findRequiredView makes inject throw, naming the field
 * or method, when an id is missing from the source, so inject has to run after the layout is set.
 * reset nulls only the two fields and leaves the click listener on the button.
 */
package com.norsavan.app.third.zxing.android;

import android.view.View;
import android.view.SurfaceView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

/**
 * Binds CaptureActivity's title and preview surface, and routes back_btn clicks to its onClick.
 */
public class CaptureActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CaptureActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.preview_view, "field 'mPreviewView'");
    target.mPreviewView = (SurfaceView) view;
    // The anonymous listener captures target, so back_btn keeps calling the activity's onClick
    // even after reset.
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
  }

  public static void reset(CaptureActivity target) {
    target.mTitle = null;
    target.mPreviewView = null;
  }
}
