/*
 * Binds the new-password screen's two password fields and its confirm button, and routes confirm
 * clicks to the fragment's no-argument onClick. reset nulls the three fields, while the button's
 * listener stays attached.
 */
package com.norsavan.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class InputNewPasswordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norsavan.app.fragment.InputNewPasswordFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_input_psw, "field 'mInputPswEdt'");
    target.mInputPswEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_psw_again, "field 'mInputPswAgainEdt'");
    target.mInputPswAgainEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mConfirmBtn' and method 'onClick'");
    target.mConfirmBtn = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          // The clicked view is dropped because the target method takes no argument; only this one
          // button is wired.
          target.onClick();
        }
      });
  }

  /**
   * Reached through ButterKnife.reset in the fragment's onDestroyView.
   */
  public static void reset(com.norsavan.app.fragment.InputNewPasswordFragment target) {
    target.mInputPswEdt = null;
    target.mInputPswAgainEdt = null;
    target.mConfirmBtn = null;
  }
}
