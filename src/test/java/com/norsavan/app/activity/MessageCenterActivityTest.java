/*
 * Tests the message center screen and the My Dynamic charging log it opens, under Robolectric
 * against the local test servers. When logged out, the two entries must toast, and My Dynamic must
 * also start LoginActivity. When logged in, a helper sends pairs of pile frames through
 * ChargingFixture to fill the log, then builds MyDynamicActivity from the intent the message
 * center started. The paging tests drive the pull view with the pull and pullUpThroughFaults
 * helpers from BalanceDetailListActivityTest and poll the adapter's count, since pages load
 * asynchronously. The controller field holds the message center built by open() and is torn down
 * after every test, while each My Dynamic controller is destroyed in its own finally block.
 */
package com.norsavan.app.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.app.ChargingFixture;
import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.APIService;
import com.norsavan.app.common.LoginHepler;
import com.norsavan.app.entity.User;
import com.norsavan.app.utils.Retrofit2Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.norsavan.app.activity.BalanceDetailListActivityTest.pull;
import static com.norsavan.app.activity.BalanceDetailListActivityTest.pullUpThroughFaults;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {
    static {
        TestServers.start();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned only by open(); tearDown dereferences it, so every test must call open(), directly
     * or through a helper, before it ends.
     */
    private ActivityController<MessageCenterActivity> controller;

    @After
    public void tearDown() {
        // Only the message center is torn down here; the My Dynamic controllers are destroyed by
        // the tests themselves.
        controller.pause().stop().destroy();
    }

    private MessageCenterActivity open() {
        // An explicit intent naming the class is passed, so getIntent() inside the activity is not
        // empty.
        controller = Robolectric.buildActivity(MessageCenterActivity.class, new Intent(app, MessageCenterActivity.class)).setup();
        return controller.get();
    }

    @Test
    public void loggedOutMyDynamicAsksForALoginAndNotificationsAreNotReady() {
        MessageCenterActivity activity = open();
        // System notifications are not ready yet, so a tap only shows a toast and starts nothing.
        activity.findViewById(R.id.system_notification).performClick();
        assertEquals("该功能正在开发中。。。", ShadowToast.getTextOfLatestToast());

        // With no user logged in, My Dynamic must toast and start LoginActivity as its next
        // activity.
        activity.findViewById(R.id.my_dynamic).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The seeded user, logged in with at least eleven charges in the log, opens My Dynamic. */
    private ActivityController<MyDynamicActivity> openMyDynamicAfterElevenCharges() throws Exception {
        // Each pass sends two frames for the same pile, and the fixture's replies must end in 02
        // and 06 respectively; eleven passes leave more charges than the 10-row page the list
        // waits for, so a second page exists to pull up.
        for (int i = 0; i < 11; i++) {
            assertTrue(ChargingFixture.frame("440106000200000003", "00000000000001").endsWith("02"));
            assertTrue(ChargingFixture.frame("440106000200000003", "00000000000005").endsWith("06"));
        }
        // The user is saved and marked logged in before the message center opens, so the My
        // Dynamic tap starts that screen instead of LoginActivity.
        User user = new User();
        user.id = "1";
        user.mobile = "13800000000";
        UserCache.saveUser(user, app);
        LoginHepler.getInstance(app).loginSuccess(user.mobile, "e10adc3949ba59abbe56e057f20f883e");

        open().findViewById(R.id.my_dynamic).performClick();
        // Robolectric records a started intent but does not launch it, so the recorded intent is
        // replayed into a new controller for MyDynamicActivity.
        return Robolectric.buildActivity(MyDynamicActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup();
    }

    @Test
    public void myDynamicPagesTheChargingLog() throws Exception {
        ActivityController<MyDynamicActivity> dynamic = openMyDynamicAfterElevenCharges();
        try {
            ListView list = dynamic.get().findViewById(R.id.list_view);
            // The first load fills one page of 10 rows; the test polls because the rows arrive
            // asynchronously.
            TestServers.waitFor(() -> list.getAdapter().getCount() == 10);
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("车陂公交总站充电站", ((TextView) row.findViewById(R.id.tv_station_name)).getText().toString());
            // The time only has to match the date-time pattern, since its value depends on when
            // the charges were sent.
            assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            assertEquals("完成充电", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
            assertEquals("消费金额 0.00¥", ((TextView) row.findViewById(R.id.tv_expense)).getText().toString());

            View pullView = dynamic.get().findViewById(R.id.refresh_view);
            // The looper is idled before and after the selection so the list can lay out, with row
            // 9 (the last of the first page) at the bottom, before the upward pull; a negative
            // distance pulls up and loads the next page.
            idleMainLooper(100, TimeUnit.MILLISECONDS);
            list.setSelection(9);
            idleMainLooper(100, TimeUnit.MILLISECONDS);
            pull(pullView, -300);
            TestServers.waitFor(() -> list.getAdapter().getCount() > 10);

            idleMainLooper(1500, TimeUnit.MILLISECONDS); // the load indicator's delayed finish
            list.setSelection(0);
            idleMainLooper(100, TimeUnit.MILLISECONDS);
            // A downward pull from the top refreshes from page 1, so the count drops back to
            // exactly 10.
            pull(pullView, 300);
            TestServers.waitFor(() -> list.getAdapter().getCount() == 10);
        } finally {
            dynamic.pause().stop().destroy();
        }
    }

    @Test
    public void aFailedPullUpEndsItsIndicatorAndTheNextAsksForTheSamePage() throws Exception {
        ActivityController<MyDynamicActivity> dynamic = openMyDynamicAfterElevenCharges();
        try {
            ListView list = dynamic.get().findViewById(R.id.list_view);
            View pullView = dynamic.get().findViewById(R.id.refresh_view);
            TextView footer = (TextView) ((ViewGroup) pullView).getChildAt(1); // the pull-up tip: "加载成功" once its indicator ends
            TestServers.waitFor(() -> list.getAdapter().getCount() == 10);
            // Because other tests in the run may have added charges, the expected total is read
            // from the server: with exactly eleven charges page 2 holds 1 row and twoPages is 11.
            String secondPage = Retrofit2Util.getRetrofit().create(APIService.class).chargingLog(2, 10, "13800000000").execute().body().string();
            int twoPages = 10 + new JSONObject(secondPage).getJSONArray("result").length();
            idleMainLooper(100, TimeUnit.MILLISECONDS);
            list.setSelection(9);
            idleMainLooper(100, TimeUnit.MILLISECONDS);

            // After the failing pull-ups run by the helper, one more pull must add exactly page 2,
            // so the failures must not have moved the page number on.
            pullUpThroughFaults(pullView, footer, "chargingLog.action");
            pull(pullView, -300);
            TestServers.waitFor(() -> list.getAdapter().getCount() == twoPages);
        } finally {
            dynamic.pause().stop().destroy();
        }
    }

    @Test
    public void pullingUpAShortLogEndsItsIndicator() throws Exception {
        // The frames here name the logged-in user's mobile, so the charges go to this user's log,
        // which the list must show as a single row.
        WalletUser.login(10);
        String mobile = UserCache.getUser(app).mobile;
        assertTrue(ChargingFixture.frame("440106000200000003", mobile, "00000000000001").endsWith("02"));
        assertTrue(ChargingFixture.frame("440106000200000003", mobile, "00000000000005").endsWith("06"));
        open().findViewById(R.id.my_dynamic).performClick();
        ActivityController<MyDynamicActivity> dynamic = Robolectric.buildActivity(MyDynamicActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup();
        try {
            ListView list = dynamic.get().findViewById(R.id.list_view);
            View pullView = dynamic.get().findViewById(R.id.refresh_view);
            TextView footer = (TextView) ((ViewGroup) pullView).getChildAt(1);
            TestServers.waitFor(() -> list.getAdapter().getCount() == 1);
            idleMainLooper(100, TimeUnit.MILLISECONDS);
            // There is only one row and no further page, yet the pull-up must still end its
            // indicator, which shows the success text in the footer.
            pull(pullView, -300);
            TestServers.waitFor(() -> footer.getText().toString().equals("加载成功"));
        } finally {
            dynamic.pause().stop().destroy();
        }
    }
}
