/*
 * These Robolectric tests cover the start of a charge: the charging button on MainActivity,
 * scanning a pile's QR code in CaptureActivity from synthetic camera frames, StartChargeActivity's
 * pile-status check with a dialog for each reply, and the time-outs when no reply comes. The
 * servers in TestServers are started once per class load. Each screen a test opens is recorded in
 * screens, so tearDown can close them all, unbind services and cancel any reservation the test
 * made.
 */
package com.norsavan.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norsavan.app.ChargingFixture;
import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.cache.ChargingPileCache;
import com.norsavan.app.common.AppUtil;
import com.norsavan.app.common.LoginHepler;
import com.norsavan.app.entity.ChargingPile;
import com.norsavan.app.third.zxing.android.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartChargeActivityTest {
    static {
        TestServers.start();
    }

    /**
     * tearDown closes controllers in list order. open() inserts at the front, so screens opened
     * later are closed before earlier ones and before controllers appended with add().
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Set only by the test that makes a reservation. In tearDown the twelve zeros plus code 11
     * take the shape that SocketServiceTest shows being turned into ACTION_CANCEL_RESERVE_SERVER.
     */
    private String pile;

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        ChargingFixture.unbindAll();
        if (pile != null) ChargingFixture.frame(pile, "00000000000011");
    }

    private <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        // setup() drives the activity through create, start, resume and visible, so its views and
        // click handlers are ready on return.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(0, c);
        return c.get();
    }

    private static String started(android.app.Activity a) {
        // getNextStartedActivity consumes the queued intent, so a second call looks at the next
        // start. If nothing was started, this throws a NullPointerException instead of returning.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** NV21 preview bytes (luminance plane, then neutral chroma) showing the text as a QR code. */
    private static byte[] qrFrame(String text, Camera.Size size) throws Exception {
        // The matrix is encoded at exactly the preview size, so each pixel reads one cell. For
        // 640x480 the buffer is 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is the neutral chroma value; the loop below then overwrites the whole luma plane.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                nv21[y * size.width + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    @Test
    public void scanningAPileChecksItBeforeCharging() throws Exception {
        ChargingFixture.login();
        ChargingFixture.Events events = new ChargingFixture.Events();
        ActivityController<MainActivity> main = ChargingFixture.main(false);
        screens.add(main);
        main.get().findViewById(R.id.layout_charging).performClick();
        CaptureActivity capture = open(CaptureActivity.class, shadowOf(main.get()).getNextStartedActivityForResult().intent);
        // The preview size is taken from the activity's own camera, so the frame matches what its
        // decoder expects.
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A code that isn't a pile link gives only a toast, and the scanner stays open for the
        // next frame.
        shadowOf(camera).invokePreviewCallback(qrFrame("NOT-A-PILE", size));
        TestServers.waitFor(() -> "无效的二维码".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(camera).invokePreviewCallback(qrFrame("https://nsv.example/p?no=440106000100000003", size));
        TestServers.waitFor(capture::isFinishing);
        assertEquals(StartChargeActivity.class.getName(), started(capture));

        // The activity is opened without the intent the scanner sent, so the pile number and
        // station checked next must come from what the app kept during the scan.
        StartChargeActivity start = open(StartChargeActivity.class, null);
        assertEquals("440106000100000003", ((TextView) start.findViewById(R.id.pile_number)).getText().toString());
        assertEquals("天河科技园充电站", ((TextView) start.findViewById(R.id.charge_point)).getText().toString());
        // The dialog is kept here so that the assertSame below proves no second dialog replaced it
        // after the check.
        Dialog checking = ShadowDialog.getLatestDialog();
        // In ChargingFixture.dialogText() a trailing | marks the end of each text, so the match is
        // on the whole message.
        assertEquals("正在检查充电桩状态...|", ChargingFixture.dialogText());
        TestServers.waitFor(() -> !checking.isShowing());
        // Twelve zeros is a free pile. Unlike the 9… statuses in
        // eachPileStatusReplyShowsItsMessage, it closes the dialog without a message.
        assertEquals("000000000000", events.last("CHECK_PILE_STATUS_SERVER").getStringExtra("status"));
        assertSame(checking, ShadowDialog.getLatestDialog());
        events.close();
    }

    @Test
    public void theChargingButtonWantsALoginAndLeadsBackToARunningCharge() {
        ActivityController<MainActivity> main = ChargingFixture.main(false);
        screens.add(main);
        main.get().findViewById(R.id.layout_charging).performClick();
        // No login has happened yet in this test, so the first tap leads to login instead of the
        // scanner.
        assertEquals(LoginActivity.class.getName(), started(main.get()));
        LoginHepler.getInstance(main.get()).loginSuccess(ChargingFixture.MOBILE, "");
        // With the charging flag set, the same button skips scanning and returns to the running
        // charge.
        AppUtil.setChargingStatus(main.get(), true);
        main.get().findViewById(R.id.layout_charging).performClick();
        assertEquals(ChargingActivity.class.getName(), started(main.get()));
    }

    /**
     * Caches a pile with the given id and a station name, then opens StartChargeActivity, which
     * checks that cached pile.
     */
    private StartChargeActivity checking(String pileId) {
        ChargingPile pile = new ChargingPile();
        pile.id = pileId;
        pile.stationName = "天河科技园充电站";
        ChargingPileCache.savePile(pile, RuntimeEnvironment.getApplication());
        return open(StartChargeActivity.class, null);
    }

    @Test
    public void eachPileStatusReplyShowsItsMessage() {
        String[][] replies = {
                {"999999999999", "充电桩存在故障，无法充电"},
                {"999998999998", "充电桩正在使用，请更换充电桩充电"},
                {"999997999997", "充电桩被预约了，请更换充电桩充电"},
                {"NOT_FOUND", "该充电桩暂时无法充电"},
                {"SERVER_ERROR", "对不起，服务器错误"}};
        for (String[] reply : replies) {
            StartChargeActivity start = checking("440106000100000004");
            // Replies beginning with 9 are statuses carried in CHECK_PILE_STATUS_SERVER. For
            // example, 999998999998 means the pile is in use. NOT_FOUND and SERVER_ERROR arrive as
            // their own actions.
            EventBus.getDefault().post(reply[0].startsWith("9") ? new Intent("CHECK_PILE_STATUS_SERVER").putExtra("status", reply[0])
                    : new Intent(reply[0]));
            // EventBus delivers to the activity on the main looper; idling it lets the error
            // dialog appear before the assertion.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ChargingFixture.dialogText(), ChargingFixture.dialogText().contains(reply[1] + "|"));
            ChargingFixture.tapDialog("确定");
            // Confirming any of the five error dialogs must finish the activity; a new one is
            // opened on each pass.
            assertTrue(reply[0], start.isFinishing());
        }
    }

    /** Without the socket bridge no reply comes: the pile check and a reservation's cancel give up after 30 s. */
    @Test
    public void unansweredCheckAndCancelTimeOut() throws Exception {
        ChargingFixture.login();
        // The returned pile id is kept so tearDown cancels this reservation.
        pile = ChargingFixture.reserve("2", 0);
        MyReservationActivity reservation = open(MyReservationActivity.class, null);
        TestServers.waitFor(() -> reservation.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        StartChargeActivity start = checking("440106000100000003");
        reservation.findViewById(R.id.cancel_reservation).performClick();
        ChargingFixture.tapDialog("确定");
        // The 40 s bound leaves room past the 30 s limit. This toast comes from the cancel in
        // MyReservationActivity, and the dialog awaited next comes from the pile check.
        ChargingFixture.waitFor(40, () -> "连接超时，请重试".equals(ShadowToast.getTextOfLatestToast()));
        ChargingFixture.waitFor(5, () -> ChargingFixture.dialogText().contains("连接超时，请重试|"));
        // A time-out leaves both screens open so the user can retry.
        assertFalse(start.isFinishing());
        assertFalse(reservation.isFinishing());
    }
}
