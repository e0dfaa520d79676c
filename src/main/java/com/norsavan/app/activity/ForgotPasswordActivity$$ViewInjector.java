/*
 * Binds the title and progress bar to ForgotPasswordActivity's fields and forwards back-button
 * clicks to its no-argument onClick. The reset method clears both fields.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class ForgotPasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ForgotPasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitileTv'");
    target.mTitileTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          // The clicked view is dropped because the target's onClick takes no parameters.
          target.onClick();
        }
      });
  }

  public static void reset(ForgotPasswordActivity target) {
    target.mTitileTv = null;
    target.mProgressBar = null;
  }
}
