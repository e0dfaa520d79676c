package com.norsavan.app.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavan.app.R;
import com.norsavan.app.TestServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    static {
        TestServers.start();
    }

    @Test
    public void drawerRowOpensSettingsWhoseRowsOpenTheirPages() throws Exception {
        WalletUser.login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView menu = main.get().findViewById(R.id.list_view);
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        SettingsActivity settings = controller.get();

        Intent security = open(settings, R.id.account_security);
        assertEquals(AccountSecurityActivity.class.getName(), security.getComponent().getClassName());
        Robolectric.buildActivity(AccountSecurityActivity.class, security).setup().pause().stop().destroy();
        assertEquals(FeedbackActivity.class.getName(), open(settings, R.id.feedback).getComponent().getClassName());
        assertPage(open(settings, R.id.use_protocol), "用户协议", "file:///android_asset/html/protocol.html");
        settings.getAssets().open("html/protocol.html").close();
        assertPage(open(settings, R.id.user_guide), "用户指南", TestServers.start().serverAddr() + "cdy/documents/index.html");
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    private static Intent open(SettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    private static void assertPage(Intent intent, String title, String url) {
        assertEquals(BaseWebViewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BaseWebViewActivity> page = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup();
        assertEquals(title, ((TextView) page.get().findViewById(R.id.title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.get().findViewById(R.id.webView)).getLastLoadedUrl());
        page.pause().stop().destroy();
    }
}
