/*
 * Binds the verification-code screen's two input fields and two buttons. Each button gets a click
 * listener that forwards the clicked view to the fragment's onClick, which tells the buttons apart
 * by id. reset nulls the four fields but leaves the listeners attached to the buttons.
 */
package com.norsavan.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class GetCodeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norsavan.app.fragment.GetCodeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_mobile, "field 'mMobileEdt'");
    target.mMobileEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_code, "field 'mCodeEdt'");
    target.mCodeEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_get_code, "field 'mGetCodeBtn' and method 'onClick'");
    target.mGetCodeBtn = (Button) view;
    // Both listeners pass p0 through so the single onClick(View) can switch on its id; calling
    // onClick without the view would break that dispatch.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mNextBtn' and method 'onClick'");
    target.mNextBtn = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears only the field references, and the button listeners, which still hold the target, stay
   * in place.
   */
  public static void reset(com.norsavan.app.fragment.GetCodeFragment target) {
    target.mMobileEdt = null;
    target.mCodeEdt = null;
    target.mGetCodeBtn = null;
    target.mNextBtn = null;
  }
}
