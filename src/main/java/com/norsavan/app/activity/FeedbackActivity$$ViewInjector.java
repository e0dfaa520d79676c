/*
 * Binds the feedback screen's views to FeedbackActivity's fields and sends clicks on the save and
 * back buttons to its onClick(View). The reset method clears those field references again.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class FeedbackActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FeedbackActivity target, Object source) {
    View view;
    // findRequiredView fails with an error when the id is absent from source. The quoted text
    // names the member in that error.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    // The save button is both stored in a field and given a click listener that passes the clicked
    // view, so onClick can branch on its id.
    view = finder.findRequiredView(source, R.id.btn_right, "field 'mSaveBtn' and method 'onClick'");
    target.mSaveBtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mFeedbackEdt = (EditText) finder.findRequiredView(source, R.id.edt_feedback, "field 'mFeedbackEdt'");
    view = finder.findRequiredView(source, R.id.text_count, "field 'mTextCount'");
    target.mTextCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    // The back button gets a listener but no field, which is why reset has nothing to clear for
    // it.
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
   * Only the field references are nulled. The listeners set in inject stay on the views.
   */
  public static void reset(FeedbackActivity target) {
    target.mTitle = null;
    target.mSaveBtn = null;
    target.mFeedbackEdt = null;
    target.mTextCount = null;
    target.mProgressBar = null;
  }
}
