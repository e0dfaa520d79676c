/*
 * Tests the car owner details screen, its single-field editor and the profile creation screen.
 * Each row of the car screen starts ModifyBaseActivity for a result. The test opens the started
 * intent, edits the field, confirms, and hands the editor's result back with Accounts.deliver,
 * after which the row shows the new value. Purchase dates come from the wheel popup that
 * Accounts.pickDate fills in.
 */
package com.norsavan.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.common.RequestCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.norsavan.app.activity.Accounts.tap;
import static com.norsavan.app.activity.Accounts.text;
import static com.norsavan.app.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarOwnerInfoActivityTest {
    static {
        TestServers.start();
    }

    private final Accounts screens = new Accounts();

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void eachRowIsEditedByPageTypeAndThePurchaseDateComesFromThePickers() throws Exception {
        Accounts.logIn("13800000000", "123456");
        PersonalInfoActivity info = screens.open(PersonalInfoActivity.class, null);
        info.findViewById(R.id.layout_car_owner_info).performClick();
        CarOwnerInfoActivity car = screens.openStarted(info, CarOwnerInfoActivity.class);

        // Each row holds the clickable row, the field showing its value, a number that makes each
        // new value distinct, and the editor title expected.
        int[][] rows = {
                {R.id.layout_name, R.id.tv_name, 1, R.string.car_owner_name},
                {R.id.layout_car_brand, R.id.tv_car_brand, 2, R.string.driving_type},
                {R.id.layout_car_type, R.id.tv_car_type, 3, R.string.car_type},
                {R.id.layout_member_car_number, R.id.edt_member_car_number, 4, R.string.member_card_number}};
        for (int[] row : rows) {
            String old = text(car, row[1]);
            car.findViewById(row[0]).performClick();
            // The editor must be started for a result with RequestCode.MODIFY_BASE and open
            // showing the row's title and current value. Its result reaches the row only after
            // deliver has waited for the editor to finish.
            ModifyBaseActivity edit = screens.openForResult(car, ModifyBaseActivity.class, RequestCode.MODIFY_BASE);
            assertEquals(car.getString(row[3]), text(edit, R.id.title));
            assertEquals(old, text(edit, R.id.edit_text));
            type(edit, R.id.edit_text, "新值" + row[2]);
            tap(edit, R.id.btn_right);
            Accounts.deliver(car, edit);
            assertEquals("新值" + row[2], text(car, row[1]));
        }

        car.findViewById(R.id.layout_purchase_of_date).performClick();
        // pickDate sets the wheels and returns the date it expects, so the row text must match
        // that date exactly.
        assertEquals(Accounts.pickDate(), text(car, R.id.tv_purchase_of_date));
    }

    @Test
    public void anEmptyFieldIsPromptedByPageTypeAndNotReturned() {
        ModifyBaseActivity edit = screens.open(ModifyBaseActivity.class,
                new Intent().putExtra("pageType", ModifyBaseActivity.MODIFY_CAR_TYPE));
        type(edit, R.id.edit_text, "旧型号");
        // Clearing the field and confirming shows the car type prompt and keeps the editor open;
        // whitespace alone is not accepted either.
        tap(edit, R.id.clear_btn);
        tap(edit, R.id.btn_right);
        assertEquals("请输入车辆型号", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        type(edit, R.id.edit_text, "   ");
        tap(edit, R.id.btn_right);
        assertFalse(edit.isFinishing());
    }

    @Test
    public void createProfilePromptsFirstThenAsksForEachEmptyFieldAndPicksTheDate() {
        CreatePersonalInfoActivity create = screens.open(CreatePersonalInfoActivity.class, null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("尊敬的用户，完善您的个人资料，将使我们更加精准的为您服务。", shadowOf(prompt).getMessage().toString());
        // A welcome dialog shows when the screen opens; its positive button dismisses it once the
        // main looper runs.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prompt.isShowing());

        String[] prompts = {"请填写姓名", "请填写车辆品牌", "请填写车辆型号", "请填写购买年限"};
        int[] ids = {R.id.edt_name, R.id.edt_car_brand, R.id.edt_car_type};
        // Each tap of create reports the first empty field, so filling the fields in order moves
        // the prompt on. There are four prompts for three text fields; the last one is the
        // purchase date, set through the pickers below.
        for (int i = 0; i < prompts.length; i++) {
            tap(create, R.id.btn_create);
            assertEquals(prompts[i], ShadowToast.getTextOfLatestToast());
            if (i < ids.length) {
                type(create, ids[i], "值");
            }
        }
        create.findViewById(R.id.purchase_of_years).performClick();
        assertEquals(Accounts.pickDate(), text(create, R.id.purchase_of_years));

        RadioGroup sex = create.findViewById(R.id.radio_group);
        // Tapping an option by its label must leave the first radio button unchecked.
        Accounts.tapText(sex, "女");
        assertFalse(((RadioButton) sex.getChildAt(0)).isChecked());
    }
}
