/*
 * One test binds MinaService, connects it and sends request frames over its MINA session to the
 * test servers. It then checks the events the handler posts for the replies: a fault status for
 * one pile, then charging info and a stop with fee and energy for another. The session is created
 * on the service's own thread, so the test polls for it before writing, and destroying the service
 * must close it.
 */
package com.norsavan.app.third.mina;

import android.content.Intent;

import com.norsavan.app.ChargingFixture;
import com.norsavan.app.TestServers;

import org.apache.mina.core.session.IoSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MinaServiceTest {
    static {
        TestServers.start();
    }

    @Test
    public void theBoundServiceConnectsAndItsHandlerReceivesTheServersFrames() throws Exception {
        ChargingFixture.Events events = new ChargingFixture.Events();
        ServiceController<MinaService> controller = Robolectric.buildService(MinaService.class).create();
        ((MinaService.SocketBinder) controller.get().onBind(new Intent())).connect();
        MinaThread thread = ReflectionHelpers.getField(controller.get(), "minaThread");
        // The session field is filled from the service's thread, so the test polls for up to 5 s.
        ChargingFixture.waitFor(5, () -> ReflectionHelpers.getField(thread, "session") != null);
        IoSession session = ReflectionHelpers.getField(thread, "session");

        // Code 07 asks for pile …04's status; the servers answer with 999999999999, the fault
        // status.
        session.write("MM440106000100000004" + ChargingFixture.MOBILE + "00000000000007");
        ChargingFixture.waitFor(5, () -> events.last("CHECK_PILE_STATUS_SERVER") != null);
        assertEquals("999999999999", events.last("CHECK_PILE_STATUS_SERVER").getStringExtra("status"));

        // A balance of 200 is set before the start request with code 01 and the stop request with
        // code 05.
        ChargingFixture.setBalance(200);
        session.write("MM440112000400000001" + ChargingFixture.MOBILE + "00000000000001");
        ChargingFixture.waitFor(5, () -> events.last("CHARGING_INFO_SERVER") != null);
        session.write("MM440112000400000001" + ChargingFixture.MOBILE + "00000000000005");
        ChargingFixture.waitFor(5, () -> events.last("STOP_CHARGING_SERVER") != null);
        Intent end = events.last("STOP_CHARGING_SERVER");
        // The fee must be at least 1.00, with no leading zero and exactly two decimals. The energy
        // below must be a whole number followed by .00.
        assertTrue(end.getStringExtra("fee"), end.getStringExtra("fee").matches("[1-9]\\d*\\.\\d\\d"));
        assertTrue(end.getStringExtra("electricity"), end.getStringExtra("electricity").matches("[1-9]\\d*\\.00"));

        controller.destroy();
        // Destroying the service must close the session within 5000 ms.
        assertTrue(session.getCloseFuture().awaitUninterruptibly(5000));
        events.close();
    }
}
