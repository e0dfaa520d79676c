/*
 * Stand-in for the charging-pile server that SocketService talks to (SocketConstant.HOST_IP:PORT):
 * ASCII frames of 45 characters both ways, "MM" + pile id (18) + mobile (11) + two 6-digit fields
 * (fee and energy in hundredths, or a 12-character status) + a 2-digit code. Requests: 07 pile
 * status, 01 start (02, then 03 every norsavan.stub.period ms), 09 continue, 05 stop (06), 10 confirm
 * the reservation made by reserve.action, 11 cancel it; 08 when the balance runs out; a heartbeat is
 * echoed; an unknown pile gets "not find". Each frame is one write + flush, at least 100 ms apart.
 */
package com.norsavan.stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class StubSocket {
    static final String HEART_BEAT = "AABB0002020D0A";
    static final String FREE = "000000000000", IN_USE = "999998999998", RESERVED = "999997999997", FAULT = "999999999999";
    /** A request frame; the pile id may also be "null" or empty, as resends and logged-out senders make it. */
    private static final Pattern FRAME = Pattern.compile("MM(.{18}|null|)(\\d{11})(\\d{12})(\\d{2})");

    private final StubState st;
    private final ServerSocket server;
    private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2);
    private final Map<StubState.Charge, Conn> followers = new ConcurrentHashMap<>(); // charge -> connection streaming its 03

    StubSocket(StubState st, ServerSocket server) {
        this.st = st;
        this.server = server;
        Thread t = new Thread(this::accept, "stub-socket");
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Conn c = new Conn(server.accept());
                Thread t = new Thread(c::read, "stub-socket-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    static String frame(String pile, String mobile, String status, String code) {
        return "MM" + pile + mobile + status + code;
    }

    static String frame(StubState.Charge c, String code) {
        return frame(c.pile, c.mobile, String.format(Locale.US, "%06d%06d", Math.min(c.fen, 999999), Math.min(c.energy, 999999)), code);
    }

    /** One app connection. */
    class Conn {
        final Socket socket;
        private long lastWrite;
        private ScheduledFuture<?> stream;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void read() {
            byte[] buf = new byte[1024];
            StringBuilder pending = new StringBuilder();
            try {
                InputStream in = socket.getInputStream();
                for (int n; (n = in.read(buf)) > 0; ) {
                    pending.append(new String(buf, 0, n, StandardCharsets.US_ASCII));
                    for (int i; (i = pending.indexOf(HEART_BEAT)) >= 0; ) {
                        pending.delete(i, i + HEART_BEAT.length());
                        write(HEART_BEAT);
                    }
                    Matcher m = FRAME.matcher(pending);
                    int end = 0;
                    while (m.find()) {
                        handle(m.group(1), m.group(2), m.group(4));
                        end = m.end();
                    }
                    pending.delete(0, end);
                    int mm = pending.lastIndexOf("MM");
                    pending.delete(0, mm < 0 ? pending.length() : mm);
                }
            } catch (IOException | JSONException e) {
                // the app closed the connection
            } finally {
                close();
            }
        }

        /** One frame + flush; false when the connection is gone. */
        boolean write(String s) {
            synchronized (socket) {
                return send(s);
            }
        }

        private boolean send(String s) {
            try {
                long wait = lastWrite + 100 - System.currentTimeMillis();
                if (wait > 0) Thread.sleep(wait);
                OutputStream out = socket.getOutputStream();
                out.write(s.getBytes(StandardCharsets.US_ASCII));
                out.flush();
                lastWrite = System.currentTimeMillis();
                return true;
            } catch (IOException | InterruptedException e) {
                return false;
            }
        }

        void close() {
            unfollow();
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        /** This connection streams the charge's 03 frames from now on. */
        synchronized void follow(StubState.Charge c) {
            unfollow();
            followers.put(c, this);
            long period = Long.getLong("norsavan.stub.period", 3000);
            stream = timer.scheduleAtFixedRate(() -> tick(c), period, period, TimeUnit.MILLISECONDS);
        }

        synchronized void unfollow() {
            followers.values().remove(this);
            if (stream != null) stream.cancel(false);
            stream = null;
        }

        /** Energy grows by a step per period (1 kWh fast, 0.2 kWh slow); the fee follows the station's price now. */
        private void tick(StubState.Charge c) {
            String f;
            try {
                synchronized (st) {
                    if (followers.get(c) != this || st.charges.get(c.pile) != c) {
                        if (followers.get(c) == this) unfollow();
                        return;
                    }
                    JSONObject pile = st.pile(c.pile);
                    c.energy += "1".equals(pile.getString("type")) ? 100 : 20;
                    c.fen = Math.round(c.energy * StubState.price(st.ruleNow(st.station(pile.getString("stationId")))));
                    long balance = st.balance(c.userId);
                    if (c.fen < balance) {
                        f = frame(c, "03");
                    } else {
                        c.fen = balance;
                        f = frame(c, "08");
                        st.settle(c, f);
                        unfollow();
                    }
                }
                if (write(f) && f.endsWith("08")) st.told(c);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void handle(String pileId, String mobile, String code) throws JSONException {
            JSONObject user;
            String uid, reply = "not find";
            StubState.Charge c = null;
            synchronized (st) {
                user = st.userByMobile(mobile);
                uid = user == null ? null : user.getString("id");
                JSONObject r = st.reservations.get(pileId);
                boolean mine = r != null && r.getString("userId").equals(uid);
                if (st.pile(pileId) == null || (uid == null && !"07".equals(code))) {
                    code = "";
                } else if ("07".equals(code)) {
                    String s = st.pileStatus(pileId);
                    reply = frame(pileId, mobile, "1".equals(s) || mine ? FREE : "3".equals(s) ? IN_USE : "4".equals(s) ? RESERVED : FAULT, "07");
                } else if ("01".equals(code)) {
                    c = st.charges.get(pileId);
                    if (c == null && ("1".equals(st.pileStatus(pileId)) || mine) && st.chargeOf(uid) == null) {
                        if (st.balance(uid) <= 0) {
                            reply = frame(pileId, mobile, FREE, "08");
                        } else {
                            if (mine) st.endReservation(pileId);
                            c = new StubState.Charge();
                            c.pile = pileId;
                            c.userId = uid;
                            c.mobile = mobile;
                            c.start = System.currentTimeMillis();
                            st.charges.put(pileId, c);
                        }
                    }
                    if (c != null && !c.userId.equals(uid)) c = null;
                    if (c != null) reply = frame(pileId, mobile, FREE, "02");
                } else if ("09".equals(code) || "05".equals(code)) {
                    c = st.charges.get(pileId);
                    if (c != null && c.userId.equals(uid)) {
                        reply = frame(c, "09".equals(code) ? "09" : "06");
                        if ("05".equals(code)) st.settle(c, reply);
                    } else {
                        // already ended: tell the app how it ended (again, for resends)
                        c = st.ended.get(uid);
                        if (c != null && c.pile.equals(pileId)) {
                            reply = c.endFrame;
                        } else {
                            c = null;
                            String last = st.lastEnd.get(pileId);
                            if ("05".equals(code) && last != null && last.substring(20, 31).equals(mobile)) reply = last;
                        }
                    }
                } else if ("10".equals(code)) {
                    st.tidy();
                    if (r != null || st.reservedPile(uid) != null) {
                        reply = frame(pileId, mobile, mine ? FREE : RESERVED, "10");
                    } else {
                        st.holds.remove(pileId);
                        String s = st.pileStatus(pileId);
                        if ("1".equals(s)) {
                            long now = System.currentTimeMillis();
                            st.reservations.put(pileId, new JSONObject().put("userId", uid).put("start", now)
                                    .put("end", now + StubState.RESERVE_MS).put("rule", st.ruleNow(st.station(st.pile(pileId).getString("stationId")))));
                        }
                        reply = frame(pileId, mobile, "1".equals(s) ? FREE : "3".equals(s) ? IN_USE : FAULT, "10");
                    }
                } else if ("11".equals(code)) {
                    if (mine) st.endReservation(pileId);
                    reply = frame(pileId, mobile, FREE, "11");
                } else {
                    return;
                }
            }
            if (reply.endsWith("09")) {
                write(reply);
                follow(c);
            } else if (reply.endsWith("02")) {
                if (write(reply)) follow(c);
            } else if (write(reply) && c != null && (reply.endsWith("06") || reply.endsWith("08"))) {
                st.told(c);
            }
        }
    }
}
