/*
 * Binds the views of a PersonalInfoActivity to its fields and sends their clicks to its onClick,
 * using ButterKnife's Finder to look each view up by resource id in the given source. inject must
 * run once the layout holding these ids is in place, and reset clears the eight field references
 * afterwards. Eight views are routed to the activity's single onClick, which tells them apart by
 * view id.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;
import com.norsavan.app.widget.CircleImageView;

public class PersonalInfoActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails if the id is missing, and its description string names the
   * field or method in that failure message. Each view is then cast to the type the target field
   * declares, so a layout element of another type fails here with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.norsavan.app.activity.PersonalInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    // This view is both stored in a field and given a click listener, so its description names
    // both.
    view = finder.findRequiredView(source, R.id.user_head_img, "field 'mUserHeadImg' and method 'onClick'");
    target.mUserHeadImg = (CircleImageView) view;
    // Each anonymous listener captures the final target and forwards the clicked view unchanged,
    // so the activity's switch on view.getId() decides the action.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nick, "field 'mNick'");
    target.mNick = (TextView) view;
    view = finder.findRequiredView(source, R.id.sex, "field 'mSex'");
    target.mSex = (TextView) view;
    view = finder.findRequiredView(source, R.id.age, "field 'mAge'");
    target.mAge = (TextView) view;
    view = finder.findRequiredView(source, R.id.mobile_number, "field 'mMobileNumber'");
    target.mMobileNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_signature, "field 'mMySignature'");
    target.mMySignature = (TextView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    // back_btn and the layout_* rows are never stored in fields; they are looked up only to attach
    // the shared click forwarder.
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_nick, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_sex, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_age, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_mobile, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_my_signature, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_car_owner_info, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the eight stored fields are nulled; the click listeners stay attached to their views.
   */
  public static void reset(com.norsavan.app.activity.PersonalInfoActivity target) {
    target.mTitle = null;
    target.mUserHeadImg = null;
    target.mNick = null;
    target.mSex = null;
    target.mAge = null;
    target.mMobileNumber = null;
    target.mMySignature = null;
    target.mProgressBar = null;
  }
}
