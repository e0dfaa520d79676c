/*
 * Robolectric tests of sign-up: the full path from the login screen through the code request to an
 * account on the test server, the field checks and the server's wrong-code reply, the accepted
 * mobile prefixes, and the code countdown's task and timer. Screens are opened through a shared
 * Accounts instance and closed after each test; code() and wrongCode() supply the code the test
 * server issues for a mobile.
 */
package com.norsavan.app.activity;

import android.content.Intent;

import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.LoginHepler;
import com.norsavan.app.entity.User;
import com.norsavan.app.utils.MD5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.TimerTask;

import static com.norsavan.app.activity.Accounts.code;
import static com.norsavan.app.activity.Accounts.serverField;
import static com.norsavan.app.activity.Accounts.tap;
import static com.norsavan.app.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    static {
        TestServers.start();
    }

    private final Accounts screens = new Accounts();

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void registeringWithTheCodeMakesTheAccountLogsInAndOpensTheMap() {
        String mobile = Accounts.newMobile();
        LoginActivity login = screens.open(LoginActivity.class, null);
        login.findViewById(R.id.register).performClick();
        RegisterActivity register = screens.openStarted(login, RegisterActivity.class);

        type(register, R.id.edt_mobile, mobile);
        // Requests the code first, so the server has a code for this mobile to check.
        tap(register, R.id.btn_get_code);
        type(register, R.id.edt_code, code(mobile));
        type(register, R.id.edt_password, "abc123");
        tap(register, R.id.btn_next);

        TestServers.waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the MD5 of the password, not the plain text.
        assertEquals(MD5.getMD5Str("abc123"), serverField(mobile, "password"));
        User user = UserCache.getUser(register);
        // The cached user must carry the id and token the server created for the new account.
        assertEquals(serverField(mobile, "id"), user.id);
        assertEquals(serverField(mobile, "token"), user.token);
        assertTrue(LoginHepler.getInstance(register).getLoginStatus());
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registerChecksTheFieldsThenShowsTheServersMessageForAWrongCode() {
        String mobile = Accounts.newMobile();
        RegisterActivity register = screens.open(RegisterActivity.class, null);
        // With all fields empty, the first check to fail is the mobile one.
        tap(register, R.id.btn_next);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Code and password are filled in so that only the badly formed mobile can cause the next
        // toast.
        type(register, R.id.edt_mobile, "12345678901");
        type(register, R.id.edt_code, "1");
        type(register, R.id.edt_password, "1");
        tap(register, R.id.btn_next);
        assertEquals("请正确的手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edt_mobile, mobile);
        // Five characters is one below the six-character minimum.
        type(register, R.id.edt_password, "12345");
        tap(register, R.id.btn_next);
        assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());

        tap(register, R.id.btn_get_code);
        type(register, R.id.edt_code, Accounts.wrongCode(mobile));
        type(register, R.id.edt_password, "123456");
        tap(register, R.id.btn_next);
        // The wrong code passes the local checks, so the toast comes from the server's reply and
        // must be awaited.
        TestServers.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        // No account was created for the mobile.
        assertNull(Accounts.server().userByMobile(mobile));
    }

    @Test
    public void mobilesFrom17xAnd181To184GetACode() {
        // Both numbers must get a code, shown by code() returning one for each.
        for (String mobile : new String[]{"17712345033", "18212345033"}) {
            RegisterActivity register = screens.open(RegisterActivity.class, null);
            type(register, R.id.edt_mobile, mobile);
            tap(register, R.id.btn_get_code);
            assertNotNull(code(mobile));
        }
    }

    @Test
    public void theCountdownTaskEndsWithTheCountdownAndTheTimerWithTheScreen() {
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity register = c.get();
        type(register, R.id.edt_mobile, Accounts.newMobile());
        tap(register, R.id.btn_get_code);
        for (int i = 0; i <= 60; i++) { // the 60 s of ticks, and the one that ends the countdown
            // Posting the messages directly stands in for the timer's ticks, so the countdown ends
            // without waiting 60 seconds.
            register.handler.sendEmptyMessage(0);
        }
        // Delivers all the queued ticks before the button text is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(register.getString(R.string.clickToGet), register.mGetCodeBtn.getText().toString());
        // TimerTask.cancel returns true only if it stopped a future run, so false means the
        // countdown already cancelled the task.
        assertFalse("the task still runs", register.mTimerTask.cancel());
        c.pause().stop().destroy();
        // Timer.schedule throws IllegalStateException once the timer has been cancelled, which
        // shows destroying the screen cancelled it.
        assertThrows(IllegalStateException.class, () -> register.mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }
}
