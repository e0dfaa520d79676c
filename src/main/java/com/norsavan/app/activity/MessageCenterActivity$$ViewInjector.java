/*
 * Binds MessageCenterActivity's views. inject looks up the title TextView into mTitle and wires
 * the back, system-notification and my-dynamic views so each click calls target.onClick with the
 * clicked view. reset clears mTitle again.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class MessageCenterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MessageCenterActivity target, Object source) {
    View view;
    // findRequiredView throws an exception naming this description if the id is absent from
    // source, so the layout must contain every one of these ids.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.system_notification, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.my_dynamic, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
  }

  public static void reset(MessageCenterActivity target) {
    target.mTitle = null;
  }
}
