/*
 * These tests cover BaseActivity's reaction to the app sitting in the background and to a
 * stop-charging event. The first test connects the socket through a pile check, then checks that
 * 180 s after the app goes to the background the socket closes, and after a second trip to the
 * background STOP_SERVICE is posted. The second checks that one STOP_CHARGING_SERVER event starts
 * one settlement screen, even with two activities alive.
 */
package com.norsavan.app.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.norsavan.app.ChargingFixture;
import com.norsavan.app.TestServers;
import com.norsavan.app.activity.AccountSecurityActivity;
import com.norsavan.app.activity.CustomerServiceActivity;
import com.norsavan.app.activity.MainActivity;
import com.norsavan.app.activity.SettlementOfChargingActivity;
import com.norsavan.app.cache.ChargingPileCache;
import com.norsavan.app.entity.ChargingPile;
import com.norsavan.app.socket.SocketService;
import com.norsavan.app.utils.AppManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    static {
        TestServers.start();
    }

    @Test
    public void threeMinutesInTheBackgroundCloseTheSocket() throws Exception {
        ChargingFixture.login();
        ChargingFixture.Events events = new ChargingFixture.Events();
        ActivityController<MainActivity> main = ChargingFixture.main(true);
        ChargingPile pile = new ChargingPile();
        pile.id = "440106000100000003";
        ChargingPileCache.savePile(pile, main.get());
        // A pile-status round trip proves the socket is connected before the background timing
        // starts.
        EventBus.getDefault().post(new Intent("CHECK_PILE_STATUS_APP"));
        TestServers.waitFor(() -> events.last("CHECK_PILE_STATUS_SERVER") != null);
        SocketService.SocketBinder socket = ReflectionHelpers.getField(main.get(), "socketBinder");
        assertTrue(socket.isConnected());

        // An empty running-process list makes the app look as if it is not in the foreground once
        // it stops.
        shadowOf((ActivityManager) main.get().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        main.pause().stop();
        // At 179 s the socket is still open, and one more second closes it: the limit is 180 s
        // from the stop.
        idleMainLooper(179, TimeUnit.SECONDS);
        assertTrue(socket.isConnected());
        idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(socket.isConnected());

        main.restart().resume();
        // The events from the first round are cleared so that a STOP_SERVICE posted then can't
        // satisfy the checks below.
        events.intents.clear();
        main.pause().stop();
        idleMainLooper(179, TimeUnit.SECONDS);
        assertNull(events.last("STOP_SERVICE"));
        idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(events.last("STOP_SERVICE"));

        events.close();
        main.destroy();
        ChargingFixture.unbindAll();
    }

    @Test
    public void aStopWithTwoScreensAliveOpensOneSettlement() {
        // Screens that earlier test classes left alive would take the event first, on their own instrumentation.
        for (Activity a : ReflectionHelpers.<List<Activity>>getStaticField(AppManager.class, "activityStack")) {
            // Unregistering these leaves only the two screens built below as subscribers.
            EventBus.getDefault().unregister(a);
        }
        ActivityController<CustomerServiceActivity> first = Robolectric.buildActivity(CustomerServiceActivity.class).setup();
        ActivityController<AccountSecurityActivity> second = Robolectric.buildActivity(AccountSecurityActivity.class).setup();
        EventBus.getDefault().post(new Intent("STOP_CHARGING_SERVER").putExtra("fee", "1.00").putExtra("electricity", "0.50"));
        int settlements = 0;
        // Drains every start recorded on the application and counts the settlement screens among
        // them.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (SettlementOfChargingActivity.class.getName().equals(i.getComponent().getClassName())) settlements++;
        }
        assertEquals(1, settlements);
        second.pause().stop().destroy();
        first.pause().stop().destroy();
    }
}
