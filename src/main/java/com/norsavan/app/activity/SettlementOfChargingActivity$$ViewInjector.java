/*
 * Connects SettlementOfChargingActivity's layout to its six view fields and routes the confirm
 * button to its no-argument onClick. inject casts each found view into its field. reset nulls
 * those six fields.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class SettlementOfChargingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SettlementOfChargingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_btn, "field 'mBackBtn'");
    target.mBackBtn = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTv'");
    target.mTitleTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_charging_duration, "field 'mChargingDurationTv'");
    target.mChargingDurationTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_amount_consumption, "field 'mAmountConsumptionTv'");
    target.mAmountConsumptionTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_electricity, "field 'mElectricityTv'");
    target.mElectricityTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_prompt_msg, "field 'mPromptMsgTv'");
    target.mPromptMsgTv = (TextView) view;
    // The confirm button has no field and is only wired for clicks. Its listener drops the clicked
    // view because the target's onClick takes no argument.
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View view) {
          target.onClick();
        }
      });
  }

  /**
   * Only the six stored references are cleared; the confirm listener stays on its view.
   */
  public static void reset(SettlementOfChargingActivity target) {
    target.mBackBtn = null;
    target.mTitleTv = null;
    target.mChargingDurationTv = null;
    target.mAmountConsumptionTv = null;
    target.mElectricityTv = null;
    target.mPromptMsgTv = null;
  }
}
