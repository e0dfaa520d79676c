/*
 * Binds the charging screen's views to ChargingActivity's fields and sends clicks on three views
 * to the activity's single onClick, whose switch on view id decides the action. inject needs the
 * layout already set, because every lookup is required. reset clears the view fields again.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class ChargingActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ChargingActivity target, Object source) {
        View view;
        // findRequiredView throws when the id is absent, and the description string names the
        // binding in that error.
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = (TextView) view;
        // The button is both kept in a field and given a listener that forwards to onClick.
        view = finder.findRequiredView(source, R.id.btn_right, "field 'mBtnRight' and method 'onClick'");
        target.mBtnRight = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.onClick(view);
                    }
                });

        target.mChargingDuration = (TextView) finder.findRequiredView(source, R.id.charging_duration, "field 'mChargingDuration'");
        view = finder.findRequiredView(source, R.id.sum_of_consumption, "field 'mAmount'");
        target.mAmount = (TextView) view;
        view = finder.findRequiredView(source, R.id.quantity_of_electricity, "field 'mElec'");
        target.mElec = (TextView) view;

        // back_btn and stop_charge get only listeners and no field, so reset has nothing to clear
        // for them.
        view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.onClick(view);
                    }
                });
        view = finder.findRequiredView(source, R.id.stop_charge, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.onClick(view);
                    }
                });
    }

    /**
     * Nulls only the five view fields; the listeners set by inject stay on the views.
     */
    public static void reset(ChargingActivity target) {
        target.mTitle = null;
        target.mBtnRight = null;
        target.mChargingDuration = null;
        target.mAmount = null;
        target.mElec = null;
    }
}
