package com.norsavan.app;

import android.os.Looper;

import com.norsavan.stubserver.StubServer;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub backend and charging server once per class loader, on free loopback ports, and points the app at
 * them through the system properties that APIService, SocketConstant and MinaConstant read. Call {@link #start()}
 * before any app class that reads those addresses is loaded (e.g. in a static initializer of the test class).
 */
public final class TestServers {
    private static StubServer server;

    private TestServers() {
    }

    public static synchronized StubServer start() {
        if (server == null) {
            System.setProperty("norsavan.stub.period", "300");
            try {
                server = StubServer.start(0, 0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            System.setProperty("norsavan.server", server.serverAddr());
            System.setProperty("norsavan.socket.host", "127.0.0.1");
            System.setProperty("norsavan.socket.port", String.valueOf(server.socketPort()));
        }
        return server;
    }

    /** Runs the main looper and waits, up to ten seconds, until the condition holds (replies arrive off the main thread). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
