/*
 * Drives the change-mobile flow under Robolectric against the local test servers. It goes from the
 * account security screen through the bind screen to the change screen, then checks the toast, the
 * number stored on the server and the cached user. Each test registers and logs in a fresh account
 * through loggedIn, so no two tests share an account. Every screen opened through screens is
 * handed back in tearDown.
 */
package com.norsavan.app.activity;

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
import static com.norsavan.app.activity.Accounts.serverField;
import static com.norsavan.app.activity.Accounts.tap;
import static com.norsavan.app.activity.Accounts.text;
import static com.norsavan.app.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ChangeMobileActivityTest {
    static {
        // Runs once when the class loads, so the servers are up before the first test.
        TestServers.start();
    }

    private final Accounts screens = new Accounts();

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void aNewMobileCheckedByCodeAndPasswordIsShownOnTheBindScreen() throws Exception {
        String mobile = loggedIn(), newMobile = Accounts.newMobile();
        AccountSecurityActivity security = screens.open(AccountSecurityActivity.class, null);
        security.findViewById(R.id.mobile_number).performClick();
        // The click on the security screen must come first, because the bind screen is opened from
        // what security started; the same holds for the change screen below.
        BindMobileActivity bind = screens.openStarted(security, BindMobileActivity.class);
        assertEquals("您当前的手机号为 " + mobile, text(bind, R.id.mobile_number));
        bind.findViewById(R.id.change_mobile_number).performClick();
        ChangeMobileActivity change = screens.openStarted(bind, ChangeMobileActivity.class);

        type(change, R.id.edt_mobile, newMobile);
        tap(change, R.id.btn_get_code);
        type(change, R.id.edt_password, "abc123");
        View confirm = change.findViewById(R.id.confirm_change);
        // With mobile and password filled but the code field still empty, the confirm button stays
        // disabled.
        assertFalse(confirm.isEnabled());
        type(change, R.id.edt_code, code(newMobile));
        tap(confirm);

        // The change screen finishes only after the server answers, so the asserts below wait for
        // it instead of reading state too early.
        TestServers.waitFor(change::isFinishing);
        assertEquals("手机更换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(newMobile, serverField(newMobile, "mobile"));
        assertEquals(newMobile, UserCache.getUser(bind).mobile);
        // The bind screen left open behind the change screen shows the new number without being
        // reopened.
        assertEquals("您当前的手机号为 " + newMobile, text(bind, R.id.mobile_number));
    }

    @Test
    public void aBadMobileWrongPasswordOrWrongCodeKeepsTheOldMobile() throws Exception {
        String mobile = loggedIn(), newMobile = Accounts.newMobile();
        ChangeMobileActivity change = screens.open(ChangeMobileActivity.class, null);
        // Five digits are too short for a mobile number, so getting a code is refused with a toast
        // that can be read at once, without waiting.
        type(change, R.id.edt_mobile, "12345");
        tap(change, R.id.btn_get_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(change, R.id.edt_mobile, newMobile);
        tap(change, R.id.btn_get_code);
        type(change, R.id.edt_code, code(newMobile));
        type(change, R.id.edt_password, "wrong1");
        tap(change, R.id.confirm_change);
        // The password check is answered by the server, so the test waits for its toast.
        TestServers.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // A wrong code with the right password tests the code check on its own.
        type(change, R.id.edt_code, Accounts.wrongCode(newMobile));
        type(change, R.id.edt_password, "abc123");
        tap(change, R.id.confirm_change);
        TestServers.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failed attempt finishes the screen, and both the cache and the server keep the
        // old number.
        assertFalse(change.isFinishing());
        assertEquals(mobile, UserCache.getUser(change).mobile);
        assertEquals(mobile, serverField(mobile, "mobile"));
    }

    @Test
    public void aNewMobileFrom17xOr181To184GetsACode() throws Exception {
        loggedIn();
        // One number from each prefix named in the test; a code recorded for each shows that the
        // request went through.
        for (String newMobile : new String[]{"17812345050", "18312345050"}) {
            ChangeMobileActivity change = screens.open(ChangeMobileActivity.class, null);
            type(change, R.id.edt_mobile, newMobile);
            tap(change, R.id.btn_get_code);
            assertNotNull(code(newMobile));
        }
    }

    /**
     * Registers a fresh number with password abc123 and logs it in; the tests type that same
     * password wherever the correct one is needed.
     */
    private static String loggedIn() throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, "abc123");
        Accounts.logIn(mobile, "abc123");
        return mobile;
    }
}
