package com.norsavan.app.activity;

import android.view.KeyEvent;
import android.view.View;

import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.cache.UserCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.norsavan.app.activity.Accounts.code;
import static com.norsavan.app.activity.Accounts.tap;
import static com.norsavan.app.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
    static {
        TestServers.start();
    }

    private final Accounts screens = new Accounts();

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void aCheckedMobileGetsANewPasswordThatThenLogsIn() throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, "old123");
        LoginActivity login = screens.open(LoginActivity.class, null);
        login.findViewById(R.id.forgot_password).performClick();
        ForgotPasswordActivity forgot = screens.openStarted(login, ForgotPasswordActivity.class);

        toStepTwo(forgot, mobile);
        type(forgot, R.id.edt_password, "new123");
        tap(forgot, R.id.btn_reset_password);
        TestServers.waitFor(forgot::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edt_username, mobile);
        type(login, R.id.edt_password, "new123");
        tap(login, R.id.btn_login);
        TestServers.waitFor(login::isFinishing);
        assertEquals(mobile, UserCache.getUser(login).mobile);
    }

    @Test
    public void aWrongCodeStaysOnStepOneAndBackOnStepTwoReturnsToStepOne() throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, "old123");
        ForgotPasswordActivity forgot = screens.open(ForgotPasswordActivity.class, null);
        type(forgot, R.id.edt_mobile, mobile);
        tap(forgot, R.id.btn_get_code);
        type(forgot, R.id.edt_code, Accounts.wrongCode(mobile));
        tap(forgot, R.id.btn_next);
        TestServers.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(forgot.findViewById(R.id.edt_password));

        type(forgot, R.id.edt_code, code(mobile));
        next(forgot);
        type(forgot, R.id.edt_password, "12345");
        tap(forgot, R.id.btn_reset_password);
        assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());

        forgot.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestServers.waitFor(() -> forgot.findViewById(R.id.edt_mobile).isShown());
        assertFalse(forgot.findViewById(R.id.edt_password).isShown());
        assertFalse(forgot.isFinishing());
        forgot.findViewById(R.id.back_btn).performClick();
        assertTrue(forgot.isFinishing());
    }

    private static void toStepTwo(ForgotPasswordActivity forgot, String mobile) {
        type(forgot, R.id.edt_mobile, mobile);
        tap(forgot, R.id.btn_get_code);
        type(forgot, R.id.edt_code, code(mobile));
        next(forgot);
    }

    /** Taps next on step one and waits until step two shows. */
    private static void next(ForgotPasswordActivity forgot) {
        tap(forgot, R.id.btn_next);
        TestServers.waitFor(() -> {
            View password = forgot.findViewById(R.id.edt_password);
            return password != null && password.isShown() && !forgot.findViewById(R.id.edt_mobile).isShown();
        });
    }
}
