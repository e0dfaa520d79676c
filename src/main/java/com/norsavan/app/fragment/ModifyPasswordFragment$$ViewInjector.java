/*
 * Binds the mobile label, password field and next button onto a ModifyPasswordFragment and routes
 * taps on the button to its no-argument onClick; reset nulls the same three fields once the view
 * is gone.
 */
package com.norsavan.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;
import com.norsavan.app.widget.ClearEditText;

public class ModifyPasswordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ModifyPasswordFragment target, Object source) {
    View view;
    // The third argument names the field and method, so the finder can describe which binding
    // failed if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.tv_mobile, "field 'mMobile'");
    target.mMobile = (TextView) view;
    view = finder.findRequiredView(source, R.id.edt_input_psw, "field 'mPswEdt'");
    target.mPswEdt = (ClearEditText) view;
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mNextBtn' and method 'onClick'");
    target.mNextBtn = (Button) view;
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
  public static void reset(ModifyPasswordFragment target) {
    target.mMobile = null;
    target.mPswEdt = null;
    target.mNextBtn = null;
  }
}
