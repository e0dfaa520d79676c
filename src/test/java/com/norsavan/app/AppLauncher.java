/*
 * Drives StartActivity and MainActivity under Robolectric and prints the visible text and map
 * markers of each screen to standard output. A static block starts the test servers before the
 * test runs. launch grants permissions and sets a location fix, then follows two StartActivity
 * launches and steps through the guide pages on the first one. land follows each launch on to
 * MainActivity, while show, print and markers walk the view tree.
 */
package com.norsavan.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.norsavan.app.activity.MainActivity;
import com.norsavan.app.activity.StartActivity;
import com.norsavan.app.entity.OtherStation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The app's start on this machine, whose host is Robolectric: starts the stub servers, launches StartActivity as the
 * launcher does (first run: the guide, then the logo; a later run: the logo) and lands on MainActivity, printing what
 * each screen shows. Run it with the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    static {
        // Runs once when the class loads, so the servers are up before any activity is built.
        TestServers.start();
    }

    @Test
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so the activities' permission checks find these permissions already
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.16711);
        here.setLongitude(113.42361);
        here.setTime(System.currentTimeMillis());
        // The shadow LocationManager makes this the last known GPS location and passes it to
        // registered listeners.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        System.out.println("stub servers: " + System.getProperty("norsavan.server") + ", socket port "
                + System.getProperty("norsavan.socket.port"));

        System.out.println("\n=== first run");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewPager pager = start.findViewById(R.id.viewpager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            // Idling the main looper lets the page change run its listeners before the dots are
            // read.
            idleMainLooper();
            ViewGroup dots = start.findViewById(R.id.viewpager_dots);
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < dots.getChildCount(); i++) {
                // One character per dot, with ● for the selected one; e.g. the second of three
                // pages shows ○●○ if the dots follow the page.
                line.append(dots.getChildAt(i).isSelected() ? '●' : '○');
            }
            show(start, "guide page " + (page + 1) + " of " + pager.getAdapter().getCount() + ", dots " + line);
        }
        start.findViewById(R.id.enter_btn).performClick();
        show(start, "after 进入");
        land(start);

        System.out.println("\n=== later run");
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        show(start, "logo");
        land(start);
    }

    private static void land(Activity start) {
        // Runs the main-looper tasks due within the next 3 seconds, which gives StartActivity time
        // to start the next screen. If it started none, next is null and the following line
        // throws.
        idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        System.out.println("(" + start.getClass().getSimpleName() + " opens " + next.getComponent().getShortClassName() + ")");
        // MainActivity is built from that same intent, so it receives StartActivity's extras.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits until the map shows at least one marker, then gives the main looper one more
        // second.
        TestServers.waitFor(() -> markers(main.getWindow().getDecorView()) > 0);
        idleMainLooper(1, TimeUnit.SECONDS);
        show(main, "MainActivity");
    }

    private static void show(Activity activity, String what) {
        System.out.println("--- " + activity.getClass().getSimpleName() + ": " + what);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getTag() instanceof Marker) {
            Marker marker = (Marker) view.getTag();
            Bundle extra = marker.getExtraInfo();
            // A marker's extras decide its label: an OtherStation's name, otherwise stationName,
            // or nothing when it has no extras.
            Object other = extra == null ? null : extra.getSerializable("otherStation");
            System.out.println("  [marker] " + (other != null ? "other operator: " + ((OtherStation) other).name
                    : extra == null ? "" : extra.getString("stationName")) + " at " + marker.getPosition().latitude
                    + ", " + marker.getPosition().longitude);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static int markers(View view) {
        // Counts the views tagged with a Marker in the tree below view, view itself included.
        int count = view.getTag() instanceof Marker ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += markers(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }
}
