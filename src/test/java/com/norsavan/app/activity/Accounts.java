package com.norsavan.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.common.LoginHepler;
import com.norsavan.app.entity.User;
import com.norsavan.app.utils.MD5;
import com.norsavan.app.utils.Retrofit2Util;
import com.norsavan.app.widget.wheel.WheelView;
import com.norsavan.stubserver.StubState;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Support for the account tests: fresh accounts on the stub server (the seed account stays as it is for
 * other tests in the run), a logged-in cache, and the screens a test opens, all destroyed at the end so
 * that none stays on the EventBus.
 */
public final class Accounts {
    private static int next;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    static StubState server() {
        return TestServers.start().state();
    }

    /** A mobile no other test uses. */
    static String newMobile() {
        return String.format(Locale.US, "1597%07d", ++next);
    }

    /** Makes the account through the server's own calls: code, code check, register. */
    static void register(String mobile, String password) throws Exception {
        APIService api = Retrofit2Util.getService();
        api.getMobileCodes(mobile).execute().body().close();
        api.checkCodes(mobile, server().lastCode(mobile), "REG").execute().body().close();
        assertEquals(0, new JSONObject(api.register(mobile, MD5.getMD5Str(password)).execute().body().string()).getInt("status"));
    }

    /** Logs in through login.action and keeps the user as LoginActivity.loginSuccess does. */
    public static User logIn(String mobile, String password) throws Exception {
        String md5 = MD5.getMD5Str(password);
        JSONObject r = new JSONObject(Retrofit2Util.getService().login(mobile, md5, "").execute().body().string())
                .getJSONObject("result");
        User u = new User();
        u.id = r.getString("id");
        u.nick = r.getString("nick");
        u.avatar = r.getString("avatar");
        u.age = r.getString("age");
        u.sex = r.getString("sex");
        u.userName = r.getString("userName");
        u.signature = r.getString("signature");
        u.token = r.getString("token");
        u.mobile = mobile;
        u.password = md5;
        Context ctx = RuntimeEnvironment.getApplication();
        UserCache.saveUser(u, ctx);
        LoginHepler.getInstance(ctx).loginSuccess(mobile, md5);
        return u;
    }

    /** Waits for the SMS code the server sent to the mobile. */
    static String code(String mobile) {
        TestServers.waitFor(() -> server().lastCode(mobile) != null);
        return server().lastCode(mobile);
    }

    static String wrongCode(String mobile) {
        return "000000".equals(code(mobile)) ? "111111" : "000000";
    }

    static String serverField(String mobile, String key) {
        return server().userByMobile(mobile).optString(key);
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the screen that the given one started last, checking its class. */
    <T extends Activity> T openStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Opens the screen started for a result; {@link #deliver} hands its result back. */
    <T extends Activity> T openForResult(Activity from, Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertNotNull("nothing started", started);
        assertEquals(requestCode, started.requestCode);
        return openStarted(from, type);
    }

    static void deliver(Activity from, Activity to) {
        TestServers.waitFor(to::isFinishing);
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** The content of the popup shown last. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Picks a purchase date in the shown date popup: the year 20 years back, then the month after the
     * one the year change moves to (January), then day 15; confirms and returns the date expected.
     */
    static String pickDate() {
        View popup = popup();
        wheel(popup, R.id.year_picker).setCurrentItem(0);
        WheelView months = wheel(popup, R.id.month_picker);
        months.setCurrentItem(months.getCurrentItem() + 1);
        wheel(popup, R.id.date_picker).setCurrentItem(14);
        popup.findViewById(R.id.confirm_btn).performClick();
        return (Calendar.getInstance().get(Calendar.YEAR) - 20) + "-02-15";
    }

    private static WheelView wheel(View popup, int pickerId) {
        return (WheelView) ((ViewGroup) popup.findViewById(pickerId)).getChildAt(0);
    }

    void closeAll() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a view as a user can: only when it is enabled. */
    static void tap(View v) {
        assertTrue("not enabled", v.isEnabled());
        v.performClick();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Taps the view under root whose text is the given one. */
    static void tapText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text, v);
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
