/*
 * Binds the seven view fields of ChooseChargingTypeActivity to their layout views by id, and
 * routes clicks on four views into the activity's single onClick, which then switches on the
 * clicked view's id. inject must run after the layout is set, because every lookup is required.
 * reset clears only the fields and leaves the listeners in place.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class ChooseChargingTypeActivity$$ViewInjector
{
  /**
   * Each findRequiredView call carries a description such as "field 'mTitle'", so a missing id
   * fails with a message naming the member. The cast to TextView or ImageView must match the
   * widget type in the layout, or the assignment throws.
   */
  public static void inject(ButterKnife.Finder finder, final ChooseChargingTypeActivity target, Object source)
  {
    target.mTitle = ((TextView)finder.findRequiredView(source, R.id.title, "field 'mTitle'"));
    target.mIconAlternatingCurrent = ((ImageView)finder.findRequiredView(source, R.id.icon_alternating_current, "field 'mIconAlternatingCurrent'"));
    target.mAlternatingCurrentTv = ((TextView)finder.findRequiredView(source, R.id.tv_alternating_current, "field 'mAlternatingCurrentTv'"));
    target.mCountAlternatingCurrent = ((TextView)finder.findRequiredView(source, R.id.tv_count_alternating_current, "field 'mCountAlternatingCurrent'"));
    target.mIconDirectCurrent = ((ImageView)finder.findRequiredView(source, R.id.icon_direct_current, "field 'mIconDirectCurrent'"));
    target.mDirectCurrent = ((TextView)finder.findRequiredView(source, R.id.tv_direct_current, "field 'mDirectCurrent'"));
    target.mCountDirectCurrent = ((TextView)finder.findRequiredView(source, R.id.tv_count_direct_current, "field 'mCountDirectCurrent'"));
    // The back, confirm and both type-layout views share one handler. target is final so that the
    // anonymous listeners can capture it.
    finder.findRequiredView(source, R.id.back_btn, "method 'onClick'").setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        target.onClick(view);
      }
    });
    finder.findRequiredView(source, R.id.confirm_btn, "method 'onClick'").setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        target.onClick(view);
      }
    });
    finder.findRequiredView(source, R.id.layout_alternating_current, "method 'onClick'").setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        target.onClick(view);
      }
    });
    finder.findRequiredView(source, R.id.layout_direct_current, "method 'onClick'").setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        target.onClick(view);
      }
    });
  }
  
  /**
   * Nulls the same seven fields that inject set. Click listeners attached by inject stay on their
   * views.
   */
  public static void reset(ChooseChargingTypeActivity target)
  {
    target.mTitle = null;
    target.mIconAlternatingCurrent = null;
    target.mAlternatingCurrentTv = null;
    target.mCountAlternatingCurrent = null;
    target.mIconDirectCurrent = null;
    target.mDirectCurrent = null;
    target.mCountDirectCurrent = null;
  }
}
