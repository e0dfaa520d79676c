/*
 * Robolectric tests of the settings screen reached from the main screen's drawer: logging out
 * clears the token on the server and the cached user and closes the drawer, and each settings row
 * starts its page. The drawer's slide is driven by settle(), which advances the clock and calls
 * computeScroll until a condition holds.
 */
package com.norsavan.app.activity;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.LoginHepler;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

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
        // The drawer opens with an animation, so the check has to wait for the slide to finish.
        settle(drawer, () -> drawer.isDrawerOpen(menu));
        ListView items = main.findViewById(R.id.list_view);
        // Row 3 of the drawer list is the settings row.
        items.performItemClick(null, 3, 3);
        SettingsActivity settings = screens.openStarted(main, SettingsActivity.class);

        settings.findViewById(R.id.logout).performClick();
        TestServers.waitFor(settings::isFinishing);
        // An empty token on the server shows the logout request reached it.
        assertEquals("", serverField(mobile, "token"));
        assertEquals("", UserCache.getUserId(main));
        assertFalse(LoginHepler.getInstance(main).getLoginStatus());
        // Logout must also close the drawer that was left open behind the settings screen.
        settle(drawer, () -> !drawer.isDrawerVisible(menu));

        // Once logged out, the menu button starts LoginActivity instead of opening the drawer, as
        // the next two asserts check.
        main.findViewById(R.id.menu_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(drawer.isDrawerVisible(menu));
    }

    /**
     * Lets the drawer slide until the condition holds: the clock runs and computeScroll stands for the
     * draw passes that move it on a device.
     */
    private static void settle(DrawerLayout drawer, Callable<Boolean> condition) throws Exception {
        // At most 100 rounds of 20 ms, so about two seconds of simulated time, before the final
        // assert fails.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(condition.call());
    }

    @Test
    public void drawerRowOpensSettingsWhoseRowsOpenTheirPages() throws Exception {
        WalletUser.login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView menu = main.get().findViewById(R.id.list_view);
        // Passes the row view as well as the position, for a click handler that may read the view.
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        SettingsActivity settings = controller.get();

        Intent security = open(settings, R.id.account_security);
        assertEquals(AccountSecurityActivity.class.getName(), security.getComponent().getClassName());
        // Setting up and destroying the security screen checks that it can start from the intent
        // it was given.
        Robolectric.buildActivity(AccountSecurityActivity.class, security).setup().pause().stop().destroy();
        assertEquals(FeedbackActivity.class.getName(), open(settings, R.id.feedback).getComponent().getClassName());
        assertPage(open(settings, R.id.use_protocol), "用户协议", "file:///android_asset/html/protocol.html");
        // Opening the asset throws if the protocol page is not packaged, so the file url checked
        // above points at a real file.
        settings.getAssets().open("html/protocol.html").close();
        // The guide url is expected under the test server's address.
        assertPage(open(settings, R.id.user_guide), "用户指南", TestServers.start().serverAddr() + "cdy/documents/index.html");
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    /**
     * Clicks the row and returns the intent it started.
     */
    private static Intent open(SettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * Starts the web page from the intent and checks its title text and the url its WebView last
     * loaded.
     */
    private static void assertPage(Intent intent, String title, String url) {
        assertEquals(BaseWebViewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BaseWebViewActivity> page = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup();
        assertEquals(title, ((TextView) page.get().findViewById(R.id.title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.get().findViewById(R.id.webView)).getLastLoadedUrl());
        page.pause().stop().destroy();
    }
}
