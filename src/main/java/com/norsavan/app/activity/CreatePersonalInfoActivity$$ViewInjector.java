/*
 * Wires CreatePersonalInfoActivity to its layout: inject looks up seven views by resource id and
 * stores them, cast, in the activity's fields, and makes three of them forward clicks to the
 * single onClick, which tells them apart by view id. reset nulls the seven fields but leaves the
 * click listeners in place.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class CreatePersonalInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CreatePersonalInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.edt_name, "field 'mNameEdt'");
    target.mNameEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_car_brand, "field 'mCarBrandEdt'");
    target.mCarBrandEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_car_type, "field 'mCarTypeEdt'");
    target.mCarTypeEdt = (EditText) view;
    // purchase_of_years is both a field and a click target: tapping it opens the date popup whose
    // confirm button writes the chosen date back into this same view.
    view = finder.findRequiredView(source, R.id.purchase_of_years, "field 'mPurchaseOfYearsEdt' and method 'onClick'");
    target.mPurchaseOfYearsEdt = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edt_member_car_number, "field 'mMemberCarNumberEdt'");
    target.mMemberCarNumberEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.radio_group, "field 'mRadioGroup'");
    target.mRadioGroup = (RadioGroup) view;
    // The back button has only a listener; onClick finishes the activity for it.
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The create button has no field either; its clicks go to the form checks in onClick.
    view = finder.findRequiredView(source, R.id.btn_create, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(CreatePersonalInfoActivity target) {
    target.mTitle = null;
    target.mNameEdt = null;
    target.mCarBrandEdt = null;
    target.mCarTypeEdt = null;
    target.mPurchaseOfYearsEdt = null;
    target.mMemberCarNumberEdt = null;
    target.mRadioGroup = null;
  }
}
