/*
 * Robolectric tests of the launch screen: a first launch shows three guide pages with their dots,
 * and the enter button appears only on the last page; a later launch, or one after the
 * package-replaced broadcast, goes straight to the logo. Every path must open MainActivity and
 * finish once about three seconds have passed. The "IS_FIRST_ENTER" flag in "SP_Cdy" preferences
 * is what separates the cases.
 */
package com.norsavan.app.activity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    static {
        TestServers.start();
    }

    @Test
    public void firstLaunchShowsTheGuideThenTheLogoThenTheMap() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        LinearLayout dots = activity.findViewById(R.id.viewpager_dots);
        View enter = activity.findViewById(R.id.enter_btn);

        // Three guide pages, with one dot each and the first dot selected.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        assertEquals(View.GONE, enter.getVisibility());

        pager.setCurrentItem(2);
        // Runs the page change callbacks the pager posts, which show the button and move the
        // selected dot.
        idleMainLooper();
        assertEquals(View.VISIBLE, enter.getVisibility());
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());

        enter.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_logo).getVisibility());
        // Entering records that the guide was seen, so a later launch skips it.
        assertFalse((Boolean) SPUtils.getInstance(activity, "SP_Cdy").get("IS_FIRST_ENTER", true));
        assertOpensMainAfterTheFade(activity);
    }

    @Test
    public void laterLaunchShowsTheLogoThenTheMap() {
        // Set before the screen is built, so its first read already sees a later launch.
        SPUtils.getInstance(RuntimeEnvironment.getApplication(), "SP_Cdy").put("IS_FIRST_ENTER", false);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_logo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.enter_btn).getVisibility());
        assertOpensMainAfterTheFade(activity);
    }

    @Test
    public void packageReplacedBroadcastSkipsTheGuide() throws Exception {
        // Robolectric registers manifest receivers without their <data> part, so sendBroadcast misses the
        // system's package: broadcast: resolve it through the manifest and deliver it as the system does.
        Application app = RuntimeEnvironment.getApplication();
        // The package uri is part of what the manifest receiver's filter matches.
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.norsavan.app"));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(replaced, 0);
        // Exactly one receiver must match, so the call below reaches it.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, replaced);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();

        // With the guide skipped no dots are added, while the logo is shown.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.viewpager_dots)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_logo).getVisibility());
        assertOpensMainAfterTheFade(activity);
        controller.pause().stop().destroy();
    }

    private static void assertOpensMainAfterTheFade(StartActivity activity) {
        // Advancing the main looper by three seconds runs the delayed start of MainActivity after
        // the logo's fade.
        idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
