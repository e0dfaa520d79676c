/*
 * Binds ModifyPasswordActivity's title and progress-bar fields and routes back-button clicks to
 * the target's no-argument onClick. reset nulls the two fields and leaves the listener attached.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class ModifyPasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ModifyPasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitileTv'");
    target.mTitileTv = (TextView) view;
    // The progress bar must exist in the layout even though initView hides it at once; a missing
    // id throws here.
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick();
        }
      });
  }

  public static void reset(ModifyPasswordActivity target) {
    target.mTitileTv = null;
    target.mProgressBar = null;
  }
}
