/*
 * Binds SetSignatureActivity's views. inject stores title, edit_text and btn_right in mTitle,
 * mEditText and mSaveBtn, then gives btn_right and back_btn separate listeners that both call the
 * single onClick, which tells them apart by view id. reset clears the three fields.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

/**
 * Binds SetSignatureActivity's title, edit text and save button, and routes clicks on btn_right
 * and back_btn to its onClick.
 */
public class SetSignatureActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SetSignatureActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.edit_text, "field 'mEditText'");
    target.mEditText = (EditText) view;
    // btn_right is both a bound field and a click source, so one lookup serves both, and the
    // listener goes on the same view that was just cast to Button.
    view = finder.findRequiredView(source, R.id.btn_right, "field 'mSaveBtn' and method 'onClick'");
    target.mSaveBtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
  }

  public static void reset(SetSignatureActivity target) {
    target.mTitle = null;
    target.mEditText = null;
    target.mSaveBtn = null;
  }
}
