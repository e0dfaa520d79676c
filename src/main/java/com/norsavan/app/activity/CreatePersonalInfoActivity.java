/*
 * Collects a user's name, car brand, car type, purchase date and member car number, starting with
 * a prompt dialog shown on creation. Tapping the purchase field builds a fresh bottom popup with
 * year, month and day pickers, whose selected values are seeded from the calendar captured when
 * the activity was created. The three change listeners keep selectedYear, selectedMonth and
 * selectedDay current, and the confirm button writes them as a zero-padded date into the field.
 * The create button checks the first four inputs in order and shows a toast for the first empty
 * one.
 */
package com.norsavan.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.utils.PopupWindowUtil;
import com.norsavan.app.widget.datepicker.view.DatePicker;
import com.norsavan.app.widget.datepicker.view.MonthPicker;
import com.norsavan.app.widget.datepicker.view.YearPicker;

import java.util.Calendar;

public class CreatePersonalInfoActivity extends BaseActivity{
    private static final String TAG = "CreateInfoActivity";
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.edt_name)
    EditText mNameEdt;
    @InjectView(R.id.edt_car_brand)
    EditText mCarBrandEdt;
    @InjectView(R.id.edt_car_type)
    EditText mCarTypeEdt;
    @InjectView(R.id.purchase_of_years)
    TextView mPurchaseOfYearsEdt;
    @InjectView(R.id.edt_member_car_number)
    EditText mMemberCarNumberEdt;

    @InjectView(R.id.radio_group)
    RadioGroup mRadioGroup;


    private Context mContext;
    /**
     * Rebuilt on every tap of the purchase field; the confirm button dismisses the latest one.
     */
    private PopupWindow pw;
    /**
     * A separate, newly inflated copy of the activity layout, used as the anchor for showing the
     * popup.
     */
    private View parentView;

    private YearPicker mYearPicker;
    private MonthPicker mMonthPicker;
    private DatePicker mDatePicker;
    private TextView mConfirmBtn;

    private int selectedYear;
    /**
     * The month is 1-based, because initDate adds 1 to Calendar.MONTH, and is zero-padded to two
     * digits on confirm.
     */
    private int selectedMonth;
    private int selectedDay;
    /**
     * Captured once when the activity is created, so every popup is seeded with that moment and
     * not the time the picker opens.
     */
    private Calendar calendar = Calendar.getInstance();


    /**
     * 年份 监听
     */
    YearPicker.OnChangeListener year_onChangeListener = new YearPicker.OnChangeListener() {
        @Override
        public void onChange(int year, int month, int day, int day_of_week) {
            // Stores the year, then moves the month picker to item 12 minus the zero-based month
            // in calendar, for example item 10 when calendar is in March.
            selectedYear = year;
            int month_tag = calendar.get(Calendar.MONTH);
            mMonthPicker.setCurrentItem(12 - month_tag);
        }
    };

    /**
     * 月份 监听
     */
    MonthPicker.OnChangeListener month_onChangeListener = new MonthPicker.OnChangeListener() {
        @Override
        public void onChange(int year, int month, int day, int day_of_week) {
            selectedMonth = month;
            // The day list is rebuilt for the newly chosen year and month and the selection
            // returns to the first entry; selectedDay is not changed here and keeps its last value
            // until the day picker reports a change.
            mDatePicker.setDateList(selectedYear, selectedMonth, selectedDay);
            mDatePicker.setCurrentItem(0);
        }
    };

    /**
     * 日期 监听
     */
    DatePicker.OnChangeListener date_onChangeListener = new DatePicker.OnChangeListener() {

        @Override
        public void onChange(int year, int month, int day, int day_of_week) {
            selectedDay = day;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_personal_info);
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void initView() {
        // mContext must be set before showPromptMsgDialog builds its dialog with it.
        mContext=this;
        parentView=View.inflate(mContext, R.layout.activity_create_personal_info,null);
        mTitle.setText(getString(R.string.create_personal_info));
        showPromptMsgDialog();
    }

    /**
     * 完善资料提示
     */
    private void showPromptMsgDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String showText="尊敬的用户，完善您的个人资料，将使我们更加精准的为您服务。";
        // 调用setMessage()方法将内容放入对话框中，
        builder.setMessage(showText)
                // 调用PositiveButton方法设置对话框中肯定按钮的内容和设置该按钮的监听器，
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false); // 对话框外是否可触摸
        dialog.show();
    }

    @OnClick({R.id.back_btn,R.id.purchase_of_years,R.id.btn_create,})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.purchase_of_years://点击购买年限
                showDateSelectView();
                break;
            case R.id.btn_create://创建
                // Checks run in this order and only the first empty field is reported;
                // EditText.length counts the current text, so any character, even a space, passes.
                if (mNameEdt.length() == 0){
                    Toast.makeText(mContext,"请填写姓名",Toast.LENGTH_SHORT).show();
                }else if(mCarBrandEdt.length() == 0){
                    Toast.makeText(mContext,"请填写车辆品牌",Toast.LENGTH_SHORT).show();
                }else if(mCarTypeEdt.length() == 0){
                    Toast.makeText(mContext,"请填写车辆型号",Toast.LENGTH_SHORT).show();
                }else if(mPurchaseOfYearsEdt.length() == 0){
                    Toast.makeText(mContext,"请填写购买年限",Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.back_btn:
                finish();
                break;
        }
    }

    /**
     * 显示数据选择界面
     */
    private void showDateSelectView(){
        // A new popup is built on each tap, so the selected values reset to the calendar values
        // every time it opens.
        initDateSelectView();
        pw.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 初始化数据
     */
    private void initDateSelectView(){

        View popView = View.inflate(mContext, R.layout.layout_select_date, null);

        mYearPicker = popView.findViewById(R.id.year_picker);
        mMonthPicker = popView.findViewById(R.id.month_picker);
        mDatePicker = popView.findViewById(R.id.date_picker);
        mConfirmBtn = popView.findViewById(R.id.confirm_btn);

        // initDate runs before the listeners are attached, seeding the fields that confirm reads
        // if the user changes nothing.
        initDate();

        mYearPicker.setOnChangeListener(year_onChangeListener);
        mMonthPicker.setOnChangeListener(month_onChangeListener);
        mDatePicker.setOnChangeListener(date_onChangeListener);

        pw = PopupWindowUtil.initPopupWindow(this,popView,parentView,0.5f);

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String year = String.valueOf(selectedYear);

                String month = null;
                // Month and day are padded to two digits, so month 3 and day 9 give 03 and 09 in
                // the year-month-day text.
                if (selectedMonth < 10) {
                    month = "0" + selectedMonth;
                } else {
                    month = String.valueOf(selectedMonth);
                }

                String day = null;
                if (selectedDay < 10) {
                    day = "0" + selectedDay;
                } else {
                    day = String.valueOf(selectedDay);
                }
                // The padded date is inserted into the strData string resource with String.format.
                mPurchaseOfYearsEdt.setText(String.format(getString(R.string.strData), year + "-" + month + "-" + day));
                pw.dismiss();
            }
        });
    }



    /**
     * 时间选择的初始化
     */
    private void initDate() {
        selectedYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives the usual month number; for example, 2
        // becomes 3.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    }
}
