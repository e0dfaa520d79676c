/*
 * Binds the title, right button, charge point and pile number views of StartChargeActivity, and
 * sends clicks on the right, back and open-charge buttons to its single onClick.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class StartChargeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StartChargeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    // All three listeners call the same method, so onClick tells the buttons apart by view id.
    view = finder.findRequiredView(source, R.id.btn_right, "field 'mBtnRight' and method 'onClick'");
    target.mBtnRight = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.charge_point, "field 'mChargePoint'");
    target.mChargePoint = (TextView) view;
    view = finder.findRequiredView(source, R.id.pile_number, "field 'mPileNumber'");
    target.mPileNumber = (TextView) view;
    // The back and open-charge buttons get only listeners and no fields, which is why reset nulls
    // just the four stored views.
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.open_charge, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  public static void reset(StartChargeActivity target) {
    target.mTitle = null;
    target.mBtnRight = null;
    target.mChargePoint = null;
    target.mPileNumber = null;
  }
}
