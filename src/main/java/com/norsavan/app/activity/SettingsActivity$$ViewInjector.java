/*
 * Binds SettingsActivity's title to mTitle and registers a click listener on each of back_btn,
 * account_security, feedback, use_protocol, user_guide and logout. Every listener forwards to the
 * one onClick, which chooses the action by view id. Every lookup is required, so the layout must
 * contain all six ids plus title.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

/**
 * Binds SettingsActivity's title and routes clicks on back_btn, account_security, feedback,
 * use_protocol, user_guide and logout to its onClick.
 */
public class SettingsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SettingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    // Each listener is a separate anonymous object, but all of them call target.onClick with the
    // tapped view, so adding an id here needs a matching case in the activity's switch.
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.account_security, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.feedback, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.use_protocol, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.user_guide, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.logout, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
  }

  public static void reset(SettingsActivity target) {
    // Only mTitle is a field; the six click targets are not stored, so there is nothing else to
    // clear.
    target.mTitle = null;
  }
}
