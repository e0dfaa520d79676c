package com.norsavan.app.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.LoginHepler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.norsavan.app.activity.Accounts.serverField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    static {
        TestServers.start();
    }

    private final Accounts screens = new Accounts();

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void logoutTellsTheServerClearsTheUserAndClosesTheDrawer() throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, "abc123");
        Accounts.logIn(mobile, "abc123");
        MainActivity main = screens.open(MainActivity.class, null);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View menu = main.findViewById(R.id.layout_menu);
        main.findViewById(R.id.menu_btn).performClick();
        settle(drawer, () -> drawer.isDrawerOpen(menu));
        ListView items = main.findViewById(R.id.list_view);
        items.performItemClick(null, 3, 3);
        SettingsActivity settings = screens.openStarted(main, SettingsActivity.class);

        settings.findViewById(R.id.logout).performClick();
        TestServers.waitFor(settings::isFinishing);
        assertEquals("", serverField(mobile, "token"));
        assertEquals("", UserCache.getUserId(main));
        assertFalse(LoginHepler.getInstance(main).getLoginStatus());
        settle(drawer, () -> !drawer.isDrawerVisible(menu));

        main.findViewById(R.id.menu_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(drawer.isDrawerVisible(menu));
    }

    /**
     * Lets the drawer slide until the condition holds: the clock runs and computeScroll stands for the
     * draw passes that move it on a device.
     */
    private static void settle(DrawerLayout drawer, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(condition.call());
    }
}
