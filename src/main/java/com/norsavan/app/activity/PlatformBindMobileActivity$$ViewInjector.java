/*
 * Attaches the bind-mobile screen's views to a PlatformBindMobileActivity. inject looks up each
 * required view by id in the source, stores it in the matching activity field, and sends clicks
 * from the get-code, confirm and back buttons to the activity's single onClick. reset clears the
 * six stored view fields.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class PlatformBindMobileActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlatformBindMobileActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.edt_mobile, "field 'mMobileEdt'");
    target.mMobileEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_code, "field 'mCodeEdt'");
    target.mCodeEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_get_code, "field 'mGetCodeBtn' and method 'onClick'");
    target.mGetCodeBtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mNextBtn' and method 'onClick'");
    target.mNextBtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    // The back button is bound only for its click and is not stored in a field. For that reason
    // reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulling the fields drops the activity's references to the views. The click listeners set in
   * inject stay on the views themselves.
   */
  public static void reset(PlatformBindMobileActivity target) {
    target.mTitle = null;
    target.mMobileEdt = null;
    target.mCodeEdt = null;
    target.mGetCodeBtn = null;
    target.mNextBtn = null;
    target.mProgressBar = null;
  }
}
