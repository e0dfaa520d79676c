/*
 * Tests the two-step password reset screen: step one takes a mobile and a verification code, and
 * step two takes the new password. Accounts supplies registration, the code the server sent,
 * typing and tapping helpers, and screen tracking. screens closes every screen a test opened after
 * each test. toStepTwo and next drive step one through to step two, waiting until the password
 * field is shown and the mobile field is hidden. The tests cover a reset followed by a login with
 * the new password, a rejected code, a too-short password, back navigation, a cut-off code check,
 * and recreation or leaving before the reset reply arrives.
 */
package com.norsavan.app.activity;

import android.view.KeyEvent;
import android.view.View;

import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.fragment.GetCodeFragment;
import com.norsavan.app.utils.MD5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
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
        // The screen finishes only when the server accepts the reset, so the test waits for that
        // before reading the toast.
        TestServers.waitFor(forgot::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        // The login screen is still open underneath; logging in there with the new password shows
        // the server stored it.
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
        // After the code is rejected, the step-two view does not exist yet, so findViewById
        // returns null.
        assertNull(forgot.findViewById(R.id.edt_password));

        type(forgot, R.id.edt_code, code(mobile));
        next(forgot);
        // Five characters are under the six-character minimum; the check runs without a request,
        // so the toast is asserted at once.
        type(forgot, R.id.edt_password, "12345");
        tap(forgot, R.id.btn_reset_password);
        assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());

        // Back on step two returns to step one instead of finishing; only the title bar's back
        // button closes the screen.
        forgot.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestServers.waitFor(() -> forgot.findViewById(R.id.edt_mobile).isShown());
        assertFalse(forgot.findViewById(R.id.edt_password).isShown());
        assertFalse(forgot.isFinishing());
        forgot.findViewById(R.id.back_btn).performClick();
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void aCutOffCodeCheckHidesTheProgress() {
        ForgotPasswordActivity forgot = screens.open(ForgotPasswordActivity.class, null);
        type(forgot, R.id.edt_mobile, Accounts.newMobile());
        type(forgot, R.id.edt_code, "123456");
        // Registers a fault for the code-check action on the test server; the finally removes it
        // so later tests get normal replies. The progress bar must show on the tap and hide again
        // once the request fails.
        Accounts.server().faults.put("checkCodes.action", 0);
        try {
            tap(forgot, R.id.btn_next);
            assertTrue(forgot.findViewById(R.id.progressBar).isShown());
            TestServers.waitFor(() -> !forgot.findViewById(R.id.progressBar).isShown());
        } finally {
            Accounts.server().faults.remove("checkCodes.action");
        }
    }

    @Test
    public void aRecreatedScreenKeepsOneCodeStepAndLeavingBeforeTheResetReplyDoesNotCrash() throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, "old123");
        ActivityController<ForgotPasswordActivity> c = Robolectric.buildActivity(ForgotPasswordActivity.class).setup();
        try {
            // After recreation the fragment manager must hold exactly one GetCodeFragment, not a
            // restored one plus a new one.
            c.recreate();
            ShadowLooper.idleMainLooper();
            assertEquals(1, c.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof GetCodeFragment).count());

            toStepTwo(c.get(), mobile);
            type(c.get(), R.id.edt_password, "new123");
            synchronized (Accounts.server()) { // holds the reply back until the user has left
                tap(c.get(), R.id.btn_reset_password);
                // The screen is destroyed while the reply is held, so the reply arrives after the
                // activity is gone. The toast and the stored hash below show the reset still
                // completed.
                c.pause().stop().destroy();
            }
            TestServers.waitFor(() -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()));
            // The server stores the MD5 string of the password, not the password itself.
            assertEquals(MD5.getMD5Str("new123"), Accounts.serverField(mobile, "password"));
        } finally {
            // Only when the test stopped before its own destroy does the controller still need
            // closing here.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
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
