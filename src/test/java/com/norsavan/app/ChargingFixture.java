package com.norsavan.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavan.app.activity.Accounts;
import com.norsavan.app.activity.MainActivity;
import com.norsavan.app.common.APIService;
import com.norsavan.app.socket.SocketService;
import com.norsavan.app.utils.Retrofit2Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the charging tests: the seeded account logged in the way LoginActivity does it, the wallet
 * balance, a MainActivity that binds the real SocketService, and a recorder of the Intents on EventBus.
 */
public final class ChargingFixture {
    public static final String MOBILE = "13800000000";
    public static final String USER_ID = "1";

    private ChargingFixture() {
    }

    /** login.action, then UserCache and LoginHepler as LoginActivity.loginSuccess writes them. */
    public static void login() throws Exception {
        Accounts.logIn(MOBILE, "123456");
    }

    /** Empties the wallet (refund.action), then tops it up through a paid recharge order. */
    public static void setBalance(double yuan) throws Exception {
        APIService api = Retrofit2Util.getService();
        api.refund(USER_ID).execute();
        if (yuan > 0) {
            api.balanceRecharge(USER_ID, yuan).execute();
            TestServers.start().state().pay(TestServers.start().state().lastOrder(USER_ID));
        }
    }

    /** Sends one frame to the charging server on a connection of its own and returns the 45-character reply. */
    public static String frame(String pile, String payload) throws Exception {
        return frame(pile, MOBILE, payload);
    }

    /** The same, for another user's mobile. */
    public static String frame(String pile, String mobile, String payload) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", TestServers.start().socketPort())) {
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(("MM" + pile + mobile + payload).getBytes("US-ASCII"));
            byte[] reply = new byte[45];
            InputStream in = socket.getInputStream();
            for (int n = 0, r; n < reply.length; n += r) {
                r = in.read(reply, n, reply.length - n);
                assertTrue("no reply to " + payload, r > 0);
            }
            return new String(reply, "US-ASCII");
        }
    }

    /** A reservation made the way the app makes it: reserve.action, then frame 10 for the pile it names. */
    public static String reserve(String stationId, int type) throws Exception {
        String body = Retrofit2Util.getService().reserve(stationId, type).execute().body().string();
        String pile = new JSONObject(body).getString("pileId");
        frame(pile, "00000000002010");
        return pile;
    }

    /**
     * MainActivity, whose bindService creates, binds and (on the last unbind) destroys the real SocketService.
     * The service counts as running for ServiceUtil only when {@code running} is set.
     */
    public static ActivityController<MainActivity> main(boolean running) {
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        if (running) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, SocketService.class);
            services.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setServices(services);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Closes what the test left bound: the socket service and its connection. */
    public static void unbindAll() {
        Application app = RuntimeEnvironment.getApplication();
        SocketService.isStopNormal = true;
        for (ServiceConnection c : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
            app.unbindService(c);
        }
        System.clearProperty("robolectric.bindRealServices");
    }

    /** Idles the main looper until the condition holds, for at most the given seconds. */
    public static void waitFor(int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The texts shown in the latest dialog, joined by "|". */
    public static String dialogText() {
        StringBuilder sb = new StringBuilder();
        for (TextView v : textViews(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<TextView>())) {
            sb.append(v.getText()).append('|');
        }
        return sb.toString();
    }

    /** Taps the button (or any text) labelled so in the latest dialog. */
    public static void tapDialog(String label) {
        for (TextView v : textViews(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<TextView>())) {
            if (label.contentEquals(v.getText())) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + label + " in " + dialogText());
    }

    private static List<TextView> textViews(View v, List<TextView> into) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            into.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textViews(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    /** Records the Intents posted on EventBus, from any thread. */
    public static class Events {
        public final List<Intent> intents = Collections.synchronizedList(new ArrayList<Intent>());

        public Events() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void onEvent(Intent intent) {
            intents.add(intent);
        }

        public Intent last(String action) {
            synchronized (intents) {
                for (int i = intents.size() - 1; i >= 0; i--) {
                    if (action.equals(intents.get(i).getAction())) return intents.get(i);
                }
            }
            return null;
        }

        public void close() {
            EventBus.getDefault().unregister(this);
        }
    }
}
