/*
 * A ServerSocket on a free port plays the server. setUp connects SocketService's TcpClient to it
 * and keeps the accepted peer, so each test writes raw ASCII chunks and reads the client's
 * answers. receive() clears the captured events before writing, so event indexes count from the
 * chunk just sent. SocketService.isStopNormal is static, so tearDown sets it to true to keep one
 * test's value from reaching the next.
 */
package com.norsavan.app.socket;

import android.content.Intent;

import com.norsavan.app.ChargingFixture;
import com.norsavan.app.TestServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SocketService's client talking to a server played by the test, which writes each chunk in one go. */
@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {
    static {
        TestServers.start();
    }

    /**
     * A heartbeat, which the client sends back unchanged.
     */
    private static final String HEART_BEAT = "AABB0002020D0A";
    private ServerSocket server;
    private Socket peer;
    private ServiceController<SocketService> controller;
    private ChargingFixture.Events events;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which the client is then given.
        server = new ServerSocket(0);
        controller = Robolectric.buildService(SocketService.class).create();
        controller.get().onBind(new Intent());
        TcpClient client = ReflectionHelpers.getField(controller.get(), "client");
        client.connect("127.0.0.1", server.getLocalPort());
        peer = server.accept();
        // Reads time out after 5 s, so expectSent fails instead of blocking when the client sends
        // nothing.
        peer.setSoTimeout(5000);
        events = new ChargingFixture.Events();
    }

    @After
    public void tearDown() throws Exception {
        events.close();
        SocketService.isStopNormal = true;
        controller.destroy();
        peer.close();
        server.close();
    }

    /**
     * "MM" + an 18-digit pile id + the mobile number + twelve digits + a two-digit code. For
     * example, twelve 001234000567 means fee 1234 and energy 567 hundredths, which become 12.34
     * and 5.67.
     */
    private static String frame(String twelve, String code) {
        return "MM440106000100000003" + ChargingFixture.MOBILE + twelve + code;
    }

    /** Writes the chunk and waits until the app has posted the given Intents. */
    private Intent receive(String chunk, String... actions) throws Exception {
        events.intents.clear();
        peer.getOutputStream().write(chunk.getBytes("US-ASCII"));
        peer.getOutputStream().flush();
        // With no actions the wait ends at once, as for a lone heartbeat, and null is returned.
        ChargingFixture.waitFor(5, () -> events.intents.size() >= actions.length);
        for (int i = 0; i < actions.length; i++) assertEquals(actions[i], events.intents.get(i).getAction());
        return events.intents.isEmpty() ? null : events.intents.get(0);
    }

    private void expectSent(String s) throws Exception {
        // One byte per ASCII character; readFully blocks until that many bytes arrive or the 5 s
        // timeout fires.
        byte[] b = new byte[s.length()];
        new DataInputStream(peer.getInputStream()).readFully(b);
        assertEquals(s, new String(b, "US-ASCII"));
    }

    @Test
    public void singleFramesCarryFeeAndEnergyInHundredthsAndTheirStatus() throws Exception {
        Intent info = receive(frame("001234000567", "03"), "CHARGING_INFO_SERVER");
        assertEquals("12.34", info.getStringExtra("fee"));
        assertEquals("5.67", info.getStringExtra("electricity"));
        // After a charging-info frame the client answers 123.
        expectSent("123");

        Intent end = receive(frame("000000000010", "06"), "STOP_CHARGING_SERVER");
        assertEquals("0.00", end.getStringExtra("fee"));
        assertEquals("0.10", end.getStringExtra("electricity"));
        assertTrue(SocketService.isStopNormal);

        assertEquals("999998999998", receive(frame("999998999998", "07"), "CHECK_PILE_STATUS_SERVER").getStringExtra("status"));
        assertEquals("999997999997", receive(frame("999997999997", "10"), "ACTION_RESERVE_SERVER").getStringExtra("status"));
        receive(frame("000000000000", "11"), "ACTION_CANCEL_RESERVE_SERVER");
        receive(frame("000000000000", "08"), "BALANCE_NOT_ENOUGH");
        // A plain "not find" reply, not a frame, becomes NOT_FOUND.
        receive("not find", "NOT_FOUND");
    }

    @Test
    public void stuckFramesAreSplitAndHeartbeatsEchoed() throws Exception {
        receive(HEART_BEAT);
        expectSent(HEART_BEAT);

        // Two frames in one write must come out as two events in order: 000200000100 gives fee
        // 2.00, and 000300000150 gives energy 1.50.
        receive(frame("000200000100", "03") + frame("000300000150", "06"), "CHARGING_INFO_SERVER", "STOP_CHARGING_SERVER");
        assertEquals("2.00", events.intents.get(0).getStringExtra("fee"));
        assertEquals("1.50", events.intents.get(1).getStringExtra("electricity"));
        expectSent("123");

        // A frame followed by a heartbeat in one chunk gives one event and still gets the
        // heartbeat echoed.
        receive(frame("000000000000", "07") + HEART_BEAT, "CHECK_PILE_STATUS_SERVER");
        expectSent(HEART_BEAT);
        receive(frame("000000000000", "11") + "\r\n", "ACTION_CANCEL_RESERVE_SERVER");
    }

    @Test
    public void aResetHandsTheCallerALiveSocket() throws Exception {
        Socket dropped = new Socket("127.0.0.1", server.getLocalPort());
        dropped.close();
        // The closed socket is replaced by a new connection to the same address, which the server
        // queues without an accept.
        Socket socket = SocketUtil.resetSocket(dropped, "127.0.0.1", server.getLocalPort());
        assertFalse(SocketUtil.isServerClose(socket));
        socket.close();
    }
}
