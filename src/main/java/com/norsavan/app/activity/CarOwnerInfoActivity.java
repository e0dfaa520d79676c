/*
 * Shows the car owner's details and lets each one be edited. The name, brand, type and
 * member-number rows launch ModifyBaseActivity for a result, and pageType records which row was
 * tapped so onActivityResult can write the returned text into the right TextView. The
 * purchase-date row opens a bottom popup instead, with year, month and day pickers whose listeners
 * keep selectedYear, selectedMonth and selectedDay up to date. The popup's confirm button writes
 * those values into the date field. initView fills every field with fixed starting text.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.common.RequestCode;
import com.norsavan.app.utils.PopupWindowUtil;
import com.norsavan.app.widget.datepicker.view.DatePicker;
import com.norsavan.app.widget.datepicker.view.MonthPicker;
import com.norsavan.app.widget.datepicker.view.YearPicker;

import java.util.Calendar;

/**
 * Description: 车主信息
 */
public class CarOwnerInfoActivity extends BaseActivity {

    @InjectView(R.id.back_btn)
    LinearLayout mBackBtn;
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.tv_name)
    TextView mNameTv;
    @InjectView(R.id.tv_car_brand)
    TextView mCarBrandTv;
    @InjectView(R.id.tv_car_type)
    TextView mCarTypeTv;
    @InjectView(R.id.tv_purchase_of_date)
    TextView mPurchaseOfDateTv;
    @InjectView(R.id.edt_member_car_number)
    TextView mMemberCarNumberTv;

    private Context mContext;
    /**
     * A separately inflated copy of the activity layout. It is used only as the anchor and parent
     * passed to the date popup.
     */
    private View parentView;
    /**
     * Records which field the pending edit is for. onClick sets it before launching
     * ModifyBaseActivity and onActivityResult reads it, so only the most recent launch is tracked.
     */
    private int pageType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_car_owner_info);
        // Views must be bound before initView runs, because initView writes to them straight away.
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        mContext = this;
        mTitle.setText(getString(R.string.car_owner_info));
        parentView = View.inflate(mContext, R.layout.activity_car_owner_info, null);
        mNameTv.setText("充电易");
        mCarBrandTv.setText("和谐号");
        mCarTypeTv.setText("X123");
        mPurchaseOfDateTv.setText("2016-08-10");
        mMemberCarNumberTv.setText("Sx23746230198102ZB");
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @OnClick({R.id.layout_name, R.id.layout_car_brand, R.id.layout_car_type, R.id.layout_purchase_of_date,
            R.id.layout_member_car_number})
    @Override
    public void onClick(View v) {
        // The intent is built up front for the four text rows. The date row nulls it so that the
        // launch below is skipped.
        Intent intent = new Intent(mContext, ModifyBaseActivity.class);
        switch (v.getId()) {
            case R.id.layout_name:
                pageType = ModifyBaseActivity.MODIFY_CAR_OWNER_NAME;
                // The current text is sent as intentData so the edit screen can start from it.
                intent.putExtra("intentData", mNameTv.getText().toString().trim());
                break;
            case R.id.layout_car_brand:
                pageType = ModifyBaseActivity.MODIFY_CAR_BRADN;
                intent.putExtra("intentData", mCarBrandTv.getText().toString().trim());
                break;
            case R.id.layout_car_type:
                pageType = ModifyBaseActivity.MODIFY_CAR_TYPE;
                intent.putExtra("intentData", mCarTypeTv.getText().toString().trim());
                break;
            case R.id.layout_purchase_of_date:
                intent = null;
                showDateSelectView();
                break;
            case R.id.layout_member_car_number:
                pageType = ModifyBaseActivity.MODIFY_MEMBER_NUMBER;
                intent.putExtra("intentData", mMemberCarNumberTv.getText().toString().trim());
                break;
            default:
                break;
        }
        // For example, tapping the brand row sends pageType MODIFY_CAR_BRADN together with the
        // brand text, under request code MODIFY_BASE.
        if (intent != null) {
            intent.putExtra("pageType", pageType);
            startActivityForResult(intent, RequestCode.MODIFY_BASE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 5 is handled, and requestCode is not checked. The new value is read from
        // the newData extra of data and routed by the pageType saved at launch.
        if (resultCode == 5) {
            switch (pageType) {
                case ModifyBaseActivity.MODIFY_CAR_OWNER_NAME:
                    mNameTv.setText(data.getStringExtra("newData"));
                    break;
                case ModifyBaseActivity.MODIFY_CAR_BRADN:
                    mCarBrandTv.setText(data.getStringExtra("newData"));
                    break;
                case ModifyBaseActivity.MODIFY_CAR_TYPE:
                    mCarTypeTv.setText(data.getStringExtra("newData"));
                    break;
                case ModifyBaseActivity.MODIFY_MEMBER_NUMBER:
                    mMemberCarNumberTv.setText(data.getStringExtra("newData"));
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * These popup views are rebuilt on every showDateSelectView call, so they always refer to the
     * latest popup.
     */
    private PopupWindow pw;
    private TextView mConfirmBtn;
    private TextView mCancelBtn;
    private YearPicker mYearPicker;
    private MonthPicker mMonthPicker;
    private DatePicker mDatePicker;

    private void showDateSelectView() {
        // The popup is inflated fresh on each call, and initDate inside it resets the selection to
        // the stored calendar date.
        initDateSelectView();
        pw.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Captured once, when the activity instance is created. initDate and the year listener both
     * read this same instant.
     */
    private Calendar calendar = Calendar.getInstance();
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    private void initDateSelectView() {
        View popView = View.inflate(mContext, R.layout.layout_select_date, null);
        mYearPicker = popView.findViewById(R.id.year_picker);
        mMonthPicker = popView.findViewById(R.id.month_picker);
        mDatePicker = popView.findViewById(R.id.date_picker);
        mConfirmBtn = popView.findViewById(R.id.confirm_btn);
        mCancelBtn = popView.findViewById(R.id.cancel_btn);
        initDate();
        mYearPicker.setOnChangeListener(year_onChangeListener);
        mMonthPicker.setOnChangeListener(month_onChangeListener);
        mDatePicker.setOnChangeListener(date_onChangeListener);
        // PopupWindowUtil builds the window from popView relative to parentView, and the 0.5f
        // argument is passed through as given.
        pw = PopupWindowUtil.initPopupWindow(this, popView, parentView, 0.5f);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String year = String.valueOf(selectedYear);
                String month, day;
                // Month and day are zero-padded to two digits. For example, year 2016, month 8 and
                // day 5 give 2016-08-05, which is then placed into the strData format string.
                if (selectedMonth < 10) {
                    month = "0" + selectedMonth;
                } else {
                    month = String.valueOf(selectedMonth);
                }
                if (selectedDay < 10) {
                    day = "0" + selectedDay;
                } else {
                    day = String.valueOf(selectedDay);
                }
                mPurchaseOfDateTv.setText(String.format(getString(R.string.strData), year + "-" +
                        month + "-" + day));
                pw.dismiss();
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

    }

    YearPicker.OnChangeListener year_onChangeListener = new YearPicker.OnChangeListener() {
        @Override
        public void onChange(int year, int month, int date, int day) {
            selectedYear = year;
            // Changing the year moves the month picker to item 12 minus the zero-based month from
            // calendar. With calendar in August (MONTH 7), that is item 5.
            mMonthPicker.setCurrentItem(12 - calendar.get(Calendar.MONTH));
        }
    };
    MonthPicker.OnChangeListener month_onChangeListener = new MonthPicker.OnChangeListener() {

        @Override
        public void onChange(int year, int month, int date, int day) {
            selectedMonth = month;

            // The day list is rebuilt for the chosen year and month, and the picker jumps to its
            // first item. selectedDay is not changed here; only the day listener changes it.
            mDatePicker.setDateList(selectedYear, month, selectedDay);
            mDatePicker.setCurrentItem(0);

        }
    };
    DatePicker.OnChangeListener date_onChangeListener = new DatePicker.OnChangeListener() {

        @Override
        public void onChange(int year, int month, int date, int day) {
            // Only the date argument is kept and the other arguments are ignored.
            selectedDay = date;
        }
    };

    private void initDate() {
        // Calendar.MONTH is zero-based, hence the +1, so selectedMonth runs from 1 to 12 as the
        // confirm formatting expects.
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    }
}
