/*
 * Binds the password field and reset button onto a ResetPasswordFragment and forwards button taps
 * to its no-argument onClick; reset nulls both fields.
 */
package com.norsavan.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class ResetPasswordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ResetPasswordFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_password, "field 'mPasswordEdt'");
    target.mPasswordEdt = (EditText) view;
    // The listener captures target, so every tap calls onClick on the injected fragment whatever
    // view p0 is.
    view = finder.findRequiredView(source, R.id.btn_reset_password, "field 'mResetPasswordBtn' and method 'onClick'");
    target.mResetPasswordBtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick();
        }
      });
  }
  public static void reset(ResetPasswordFragment target) {
    target.mPasswordEdt = null;
    target.mResetPasswordBtn = null;
  }
}
