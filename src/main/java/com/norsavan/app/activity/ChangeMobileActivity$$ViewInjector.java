/*
 * Binds ChangeMobileActivity's views. inject looks up each required id in source with the
 * ButterKnife finder, casts it into the matching field, and forwards clicks on the get-code,
 * confirm and back views to the activity's single onClick. reset nulls the seven fields and leaves
 * the listeners in place.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class ChangeMobileActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChangeMobileActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.edt_mobile, "field 'mMobileEdt'");
    target.mMobileEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_code, "field 'mCodeEdt'");
    target.mCodeEdt = (EditText) view;
    // This view is both stored in a field and given a listener, so its description names both the
    // field and the method for the error raised when the id is missing.
    view = finder.findRequiredView(source, R.id.btn_get_code, "field 'mGetCodeBtn' and method 'onClick'");
    target.mGetCodeBtn = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.confirm_change, "field 'mNextBtn' and method 'onClick'");
    target.mNextBtn = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.edt_password, "field 'mPasswordEdt'");
    target.mPasswordEdt = (EditText) view;
    // back_btn is only wired for clicks and has no field; onClick tells it apart by id.
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(ChangeMobileActivity target) {
    target.mTitle = null;
    target.mMobileEdt = null;
    target.mCodeEdt = null;
    target.mGetCodeBtn = null;
    target.mNextBtn = null;
    target.mProgressBar = null;
    target.mPasswordEdt = null;
  }
}
