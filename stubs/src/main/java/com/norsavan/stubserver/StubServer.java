/*
 * Stand-in for the two servers the app talks to: the HTTP backend (APIService, StubHttp) and the
 * charging-pile server over TCP (SocketService, StubSocket), both on one StubState seeded from
 * stubserver/seed.json. Nothing here is shipped in the app; it only serves runs and tests here.
 *
 *   java com.norsavan.stubserver.StubServer <httpPort> <socketPort>     (0 = any free port)
 *
 * The app finds them through -Dnorsavan.server=<serverAddr()> (APIService.SERVER_ADDR),
 * -Dnorsavan.socket.host=127.0.0.1 and -Dnorsavan.socket.port=<socketPort()>. The 03 period is
 * -Dnorsavan.stub.period=<ms> (default 3000).
 */
package com.norsavan.stubserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

public class StubServer {
    private final StubState state;
    private final HttpServer http;
    private final ServerSocket tcp;

    private StubServer(int httpPort, int socketPort) throws IOException {
        try {
            state = new StubState();
        } catch (JSONException e) {
            throw new IOException("bad seed.json", e);
        }
        InetAddress local = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        http.createContext("/", new StubHttp(state));
        tcp = new ServerSocket(socketPort, 50, local);
        http.start();
        new StubSocket(state, tcp);
    }

    /** Starts both servers on the loopback address; 0 picks a free port. */
    public static StubServer start(int httpPort, int socketPort) throws IOException {
        return new StubServer(httpPort, socketPort);
    }

    public int socketPort() {
        return tcp.getLocalPort();
    }

    /** The value for the system property norsavan.server, with its trailing slash. */
    public String serverAddr() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public StubState state() {
        return state;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("HTTP   " + s.serverAddr() + "  (-Dnorsavan.server=" + s.serverAddr() + ")");
        System.out.println("socket 127.0.0.1:" + s.socketPort() + "  (-Dnorsavan.socket.host=127.0.0.1 -Dnorsavan.socket.port=" + s.socketPort() + ")");
    }
}
