/*
 * Single-field edit screen: the caller picks which value is edited through the "pageType" extra
 * and may prefill it through "intentData". The pageType drives both the title and the empty-input
 * prompt. Saving hands the trimmed text back to the caller as the "newData" extra with result code
 * 5 rather than sending it anywhere. The back button finishes without this class setting a result.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.base.BaseActivity;

public class ModifyBaseActivity extends BaseActivity {

    private static final String TAG = "ModifyBaseActivity";

    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.edit_text)
    EditText mEditText;
    @InjectView(R.id.btn_right)
    Button mSaveBtn;

    private Context mContext;

    /**
     * Page types read from the "pageType" extra. Both switch statements below map each of these
     * five values, and a missing extra falls back to MODIFY_NICK.
     */
    public static final int MODIFY_NICK = 0;
    public static final int MODIFY_CAR_OWNER_NAME = 1;
    public static final int MODIFY_CAR_BRADN = 2;
    public static final int MODIFY_CAR_TYPE = 3;
    public static final int MODIFY_MEMBER_NUMBER = 4;

    private int pageType; //页面类别

    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_base);
        ButterKnife.inject(this);
        initView();

    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        mContext = this;
        pageType = getIntent().getIntExtra("pageType", MODIFY_NICK);
        setTitle(pageType);

        mSaveBtn.setText(getString(R.string.save));
        mSaveBtn.setVisibility(View.VISIBLE);
        // An empty or absent extra leaves the field as the layout defines it, so setText is never
        // called with null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("intentData"))) {
            mEditText.setText(getIntent().getStringExtra("intentData"));
        }


    }

    @Override
    public void setTitle(int pageType) {
        // Any value outside the five constants matches no case and leaves the title text
        // unchanged.
        switch (pageType) {
            case MODIFY_NICK:
                mTitle.setText(getString(R.string.nick));
                break;
            case MODIFY_CAR_OWNER_NAME:
                mTitle.setText(getString(R.string.car_owner_name));
                break;
            case MODIFY_CAR_BRADN:
                mTitle.setText(getString(R.string.driving_type));
                break;
            case MODIFY_CAR_TYPE:
                mTitle.setText(getString(R.string.car_type));
                break;
            case MODIFY_MEMBER_NUMBER:
                mTitle.setText(getString(R.string.member_card_number));
                break;
        }

    }


    @OnClick({R.id.back_btn, R.id.clear_btn, R.id.btn_right, R.id.edit_text})
    @Override
    public void onClick(View view) {
        // Clicks on edit_text also reach this method but match no case, so they do nothing.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.clear_btn:
                mEditText.setText("");
                break;
            case R.id.btn_right:
                // Whitespace-only input counts as empty.
                if (mEditText.getText().toString().trim().length() == 0) {
                    // Reaching here means the trimmed text is empty, for example "   ". The prompt
                    // is chosen by pageType and stays empty for an unknown type.
                    String promptMsg = "";
                    switch (pageType) {
                        case MODIFY_NICK:
                            promptMsg = "请输入昵称";
                            break;
                        case MODIFY_CAR_OWNER_NAME:
                            promptMsg = "请输入车主姓名";
                            break;
                        case MODIFY_CAR_BRADN:
                            promptMsg = "请输入车辆品牌";
                            break;
                        case MODIFY_CAR_TYPE:
                            promptMsg = "请输入车辆型号";
                            break;
                        case MODIFY_MEMBER_NUMBER:
                            promptMsg = "请输入会员卡号";
                            break;
                    }
                    Toast.makeText(this, promptMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    // The trimmed value is returned, so "  Tom " comes back as "Tom". The caller
                    // reads it under "newData" when the result code is 5.
                    intent.putExtra("newData", mEditText.getText().toString().trim());
                    setResult(5, intent);
                    finish();
                }
                break;


        }
    }

    private void modifyBase() {
    }

}
