/*
 * Tests the login screen's password, WeChat and QQ sign-in paths, and the bind-mobile screen that
 * follows when a platform account has no mobile. Accounts opens and tracks screens, closed in
 * tearDown, and does the typing and tapping. weChat taps the button and builds WXEntryActivity
 * from the intent that tap started. WXAPIFactory.setNextAuthCode and Tencent.setNextOpenId choose
 * the platform account that answers next. Without them, both platforms log in the user whose
 * mobile is 13800000000. Each success is checked through UserCache, LoginHepler and the server's
 * own records.
 */
package com.norsavan.app.activity;

import android.content.Intent;
import android.view.View;

import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.LoginHepler;
import com.norsavan.app.entity.User;
import com.norsavan.app.utils.SPUtils;
import com.norsavan.app.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.norsavan.app.activity.Accounts.tap;
import static com.norsavan.app.activity.Accounts.text;
import static com.norsavan.app.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    static {
        TestServers.start();
    }

    private final Accounts screens = new Accounts();

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void passwordLoginCachesTheUserSetsTheAliasAndFillsInTheMobileNextTime() {
        LoginActivity login = screens.open(LoginActivity.class, null);
        View button = login.findViewById(R.id.btn_login);
        type(login, R.id.edt_username, "13800000000");
        // The login button stays disabled until both fields have text.
        assertFalse(button.isEnabled());
        type(login, R.id.edt_password, "123456");
        tap(button);

        // A successful login finishes the screen, so the cache and flags are read only after that.
        TestServers.waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        User user = UserCache.getUser(login);
        assertEquals("1", user.id);
        // The cached token must be the very one the server holds for this mobile.
        assertEquals(Accounts.serverField("13800000000", "token"), user.token);
        assertTrue(LoginHepler.getInstance(login).getLoginStatus());
        assertEquals("", SPUtils.getInstance(login, "SP_Login").get("password", "")); // the password is not kept
        // A TAG_PUSH log line with this message shows the push alias was set as part of the login.
        assertTrue(ShadowLog.getLogsForTag("TAG_PUSH").stream().anyMatch(l -> l.msg.equals("设置成功！")));

        // A second login screen pre-fills the username with the mobile used last time.
        LoginActivity again = screens.open(LoginActivity.class, null);
        assertEquals("13800000000", text(again, R.id.edt_username));
    }

    @Test
    public void wrongPasswordOrAnEmptyFieldDoesNotLogIn() {
        LoginActivity login = screens.open(LoginActivity.class, null);
        type(login, R.id.edt_username, "13800000000");
        type(login, R.id.edt_password, "654321");
        tap(login, R.id.btn_login);
        // The wrong password is refused by the server; the screen stays open and the login flag
        // stays off.
        TestServers.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(LoginHepler.getInstance(login).getLoginStatus());

        // Clearing the password empties the field and disables the button again.
        login.findViewById(R.id.btn_clear_psw).performClick();
        assertEquals("", text(login, R.id.edt_password));
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void weChatLogsInABoundAccountAndSendsAnUnboundOneToBindAMobile() {
        LoginActivity login = screens.open(LoginActivity.class, null);
        weChat(login);
        TestServers.waitFor(login::isFinishing);
        User user = UserCache.getUser(login);
        assertEquals("13800000000", user.mobile);
        // loginPlatform is 1 after WeChat, as the QQ test's 2 confirms for the other platform.
        assertEquals(1, user.loginPlatform);
        assertEquals("微信用户", user.weixin_nickName);
        assertTrue(LoginHepler.getInstance(login).getLoginStatus());

        LoginActivity unbound = screens.open(LoginActivity.class, null);
        // A fresh auth code gives a WeChat account with no mobile, so the login starts
        // PlatformBindMobileActivity with login_platform 1 instead of finishing.
        WXAPIFactory.setNextAuthCode("WXCODE-NEW-1");
        weChat(unbound);
        Intent bind = waitForStart(unbound);
        assertEquals(PlatformBindMobileActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(1, bind.getIntExtra("login_platform", 0));
        assertFalse(unbound.isFinishing());
    }

    @Test
    public void qqLogsInABoundAccountAndSendsAnUnboundOneToBindAMobile() {
        LoginActivity login = screens.open(LoginActivity.class, null);
        tap(login, R.id.login_qq);
        TestServers.waitFor(login::isFinishing);
        User user = UserCache.getUser(login);
        assertEquals("13800000000", user.mobile);
        assertEquals(2, user.loginPlatform);
        assertEquals("QQ用户", user.qq_nickName);

        LoginActivity unbound = screens.open(LoginActivity.class, null);
        // A fresh open id does the same for QQ, with login_platform 2.
        Tencent.setNextOpenId("0000000000000000000000000000QQ01");
        tap(unbound, R.id.login_qq);
        Intent bind = waitForStart(unbound);
        assertEquals(PlatformBindMobileActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(2, bind.getIntExtra("login_platform", 0));
    }

    @Test
    public void bindingAMobileToAnUnboundPlatformAccountCompletesTheLogin() {
        // Each platform gets its own new code or open id, so each bind starts from an unbound
        // account that no earlier test has used.
        LoginActivity weChat = screens.open(LoginActivity.class, null);
        WXAPIFactory.setNextAuthCode("WXCODE-NEW-2");
        weChat(weChat);
        bindsAndLogsIn(weChat);

        LoginActivity qq = screens.open(LoginActivity.class, null);
        Tencent.setNextOpenId("0000000000000000000000000000QQ02");
        tap(qq, R.id.login_qq);
        bindsAndLogsIn(qq);
    }

    /** Binds a new mobile on the screen that the login opened; the login ends as that mobile's user. */
    private void bindsAndLogsIn(LoginActivity login) {
        String mobile = Accounts.newMobile();
        waitForStart(login);
        PlatformBindMobileActivity bind = screens.openStarted(login, PlatformBindMobileActivity.class);

        type(bind, R.id.edt_mobile, mobile);
        tap(bind, R.id.btn_get_code);
        // The code is produced by the server after the tap; waiting until it is recorded for this
        // mobile keeps the test from typing a null code.
        TestServers.waitFor(() -> Accounts.server().lastCode(mobile) != null);
        type(bind, R.id.edt_code, Accounts.server().lastCode(mobile));
        tap(bind, R.id.btn_confirm);

        // A successful bind finishes both screens. The cached user carries the new mobile and the
        // id the server gave that mobile.
        TestServers.waitFor(login::isFinishing);
        assertTrue(bind.isFinishing());
        User user = UserCache.getUser(login);
        assertEquals(mobile, user.mobile);
        assertEquals(Accounts.serverField(mobile, "id"), user.id);
        assertTrue(LoginHepler.getInstance(login).getLoginStatus());
    }

    @Test
    public void bindingWithAWrongCodeClosesTheBindScreenWithoutLoggingIn() {
        String mobile = Accounts.newMobile();
        LoginActivity login = screens.open(LoginActivity.class, null);
        WXAPIFactory.setNextAuthCode("WXCODE-NEW-3");
        weChat(login);
        waitForStart(login);
        PlatformBindMobileActivity bind = screens.openStarted(login, PlatformBindMobileActivity.class);

        // Five digits fail the mobile check before any request, so the toast is asserted without
        // waiting.
        type(bind, R.id.edt_mobile, "12345");
        tap(bind, R.id.btn_get_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.edt_mobile, mobile);
        tap(bind, R.id.btn_get_code);
        TestServers.waitFor(() -> Accounts.server().lastCode(mobile) != null);
        // Types a code certain to differ from the one sent: 111111 when the sent code is 000000,
        // else 000000.
        type(bind, R.id.edt_code, "000000".equals(Accounts.server().lastCode(mobile)) ? "111111" : "000000");
        tap(bind, R.id.btn_confirm);

        // A wrong code closes the bind screen but leaves login open, and the server holds no user
        // for the mobile.
        TestServers.waitFor(bind::isFinishing);
        assertFalse(login.isFinishing());
        assertNull(Accounts.server().userByMobile(mobile));
        assertFalse(LoginHepler.getInstance(login).getLoginStatus());
    }

    @Test
    public void aFailedBindReplyHidesTheProgressAndSaysSo() {
        LoginActivity login = screens.open(LoginActivity.class, null);
        WXAPIFactory.setNextAuthCode("WXCODE-NEW-4");
        weChat(login);
        waitForStart(login);
        PlatformBindMobileActivity bind = screens.openStarted(login, PlatformBindMobileActivity.class);
        type(bind, R.id.edt_mobile, Accounts.newMobile());
        type(bind, R.id.edt_code, "123456");
        // Makes the bind action fail with 500; the finally removes the fault for later tests.
        Accounts.server().faults.put("bindMobile.action", 500);
        try {
            tap(bind, R.id.btn_confirm);
            // The progress bar goes GONE once the failure is handled, and the generic error toast
            // then shows while the bind screen stays open.
            TestServers.waitFor(() -> bind.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        } finally {
            Accounts.server().faults.remove("bindMobile.action");
        }
        assertEquals(bind.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
    }

    /** Taps the WeChat button and plays WeChat's answer into the app's entry screen. */
    private static void weChat(LoginActivity login) {
        tap(login, R.id.login_weixin);
        // Building WXEntryActivity takes the intent the tap queued, so a later waitForStart sees
        // only what the login starts next.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    /**
     * peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity, so
     * openStarted can still use it.
     */
    private static Intent waitForStart(LoginActivity login) {
        TestServers.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).peekNextStartedActivity();
    }
}
