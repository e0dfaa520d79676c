/*
 * Drives the password change screen and the third-party binding toggles under Robolectric, against
 * the stub server started in the static block. The password test makes a fresh account and logs it
 * in. It then walks from Settings to account security to the modify screen, following the intent
 * each screen starts, and finally reads the password the server stored. The binding test needs no
 * account. Every screen opened through screens is destroyed in tearDown.
 */
package com.norsavan.app.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.fragment.InputNewPasswordFragment;
import com.norsavan.app.utils.MD5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.norsavan.app.activity.Accounts.serverField;
import static com.norsavan.app.activity.Accounts.tap;
import static com.norsavan.app.activity.Accounts.text;
import static com.norsavan.app.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {
    static {
        TestServers.start();
    }

    private final Accounts screens = new Accounts();

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void changingThePasswordChecksTheCurrentOneThenSetsTheNewOne() throws Exception {
        // A fresh mobile leaves the seeded account unchanged for other tests. The account is
        // registered and then logged in with the same password, so the cache holds a session
        // before Settings opens.
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, "old123");
        Accounts.logIn(mobile, "old123");
        SettingsActivity settings = screens.open(SettingsActivity.class, null);
        settings.findViewById(R.id.account_security).performClick();
        AccountSecurityActivity security = screens.openStarted(settings, AccountSecurityActivity.class);
        security.findViewById(R.id.modify_password).performClick();
        ModifyPasswordActivity modify = screens.openStarted(security, ModifyPasswordActivity.class);
        assertEquals(mobile, text(modify, R.id.tv_mobile));

        type(modify, R.id.edt_input_psw, "wrong1");
        tap(modify, R.id.btn_next);
        // The current password is checked by the server, so its toast arrives off the main thread;
        // waitFor idles the looper until it shows, and the second step must still be hidden.
        TestServers.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(stepTwo(modify));
        type(modify, R.id.edt_input_psw, "old123");
        tap(modify, R.id.btn_next);
        // Only the correct current password makes the visible new-password fragment appear, so
        // this wait ends once stepTwo finds it.
        TestServers.waitFor(() -> stepTwo(modify) != null);

        View step = stepTwo(modify);
        // A mismatched pair and a five-character password are both rejected without a server call,
        // which is why their toasts are asserted at once with no wait.
        newPassword(step, "new123", "new124");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        newPassword(step, "12345", "12345");
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        newPassword(step, "new123", "new123");
        // The valid pair goes to the server and the screen finishes once it replies. The stored
        // value is then compared with the MD5 of the new password, the same hashing
        // Accounts.register applies.
        TestServers.waitFor(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MD5.getMD5Str("new123"), serverField(mobile, "password"));
    }

    @Test
    public void theBindingTogglesSwitchTheirStateAndLabel() {
        AccountSecurityActivity security = screens.open(AccountSecurityActivity.class, null);
        Button weixin = security.findViewById(R.id.btn_weixin_binding);
        Button qq = security.findViewById(R.id.btn_qq_binding);
        // WeChat starts unbound and QQ bound: the button offers the other state.
        assertEquals(security.getString(R.string.bind), weixin.getText().toString());
        assertEquals(security.getString(R.string.unbind), qq.getText().toString());
        weixin.performClick();
        assertEquals(security.getString(R.string.unbind), weixin.getText().toString());
        assertEquals("绑定", ShadowToast.getTextOfLatestToast());
        weixin.performClick();
        assertEquals(security.getString(R.string.bind), weixin.getText().toString());
        assertEquals("解绑", ShadowToast.getTextOfLatestToast());
        qq.performClick();
        assertEquals(security.getString(R.string.bind), qq.getText().toString());
        assertEquals("解绑", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the root view of the new-password fragment only while it is visible, and null
     * otherwise, so a test can tell which step is on screen.
     */
    private static View stepTwo(ModifyPasswordActivity modify) {
        for (Fragment f : modify.getSupportFragmentManager().getFragments()) {
            if (f instanceof InputNewPasswordFragment && f.isVisible()) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Fills both fields of the second step and taps confirm; tap first asserts that the button is
     * enabled.
     */
    private static void newPassword(View step, String password, String again) {
        ((EditText) step.findViewById(R.id.edt_input_psw)).setText(password);
        ((EditText) step.findViewById(R.id.edt_psw_again)).setText(again);
        tap(step.findViewById(R.id.btn_confirm));
    }
}
