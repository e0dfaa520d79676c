package com.norsavan.app;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertTrue;

/**
 * Talks to the stub charging server the way another phone of the seeded user (13800000000) would, so that a
 * test can start a charge (01) or end it (05) without going through the app's charging screens.
 */
public final class PileFrames {

    private PileFrames() {
    }

    /** Sends one request frame for the pile on its own connection and returns the 45-character reply. */
    public static String send(String pileId, String code) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", TestServers.start().socketPort())) {
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(("MM" + pileId + "13800000000" + "000000000000" + code).getBytes(StandardCharsets.US_ASCII));
            byte[] reply = new byte[45];
            InputStream in = socket.getInputStream();
            for (int n = 0, r; n < reply.length; n += r) {
                r = in.read(reply, n, reply.length - n);
                assertTrue("no reply to " + code, r > 0);
            }
            return new String(reply, StandardCharsets.US_ASCII);
        }
    }
}
