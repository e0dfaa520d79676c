/*
 * Binds ModifyNickActivity's views in the same shape as the base edit screen. inject fills mTitle,
 * mEditText and mSaveBtn and routes clicks on the edit text, save, back and clear views to
 * target.onClick with the clicked view. reset nulls those three fields while the listeners stay
 * attached to the views.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class ModifyNickActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ModifyNickActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.edit_text, "field 'mEditText' and method 'onClick'");
    target.mEditText = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
    // A single lookup both stores the save button and gives it a listener. If source lacks the id,
    // findRequiredView throws naming this field and method.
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
    view = finder.findRequiredView(source, R.id.clear_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
  }

  public static void reset(ModifyNickActivity target) {
    target.mTitle = null;
    target.mEditText = null;
    target.mSaveBtn = null;
  }
}
