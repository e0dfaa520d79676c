/*
 * Stand-in for the operator's backend data (accounts, platform logins, stations and piles, wallet,
 * favourites, reservations, charges): one in-memory state shared by the HTTP stand-in (StubHttp)
 * and the charging-pile stand-in (StubSocket), seeded from stubserver/seed.json on the class path.
 * Both lock on this object around everything they do with it. Money is kept in fen, energy in
 * hundredths of a kWh.
 */
package com.norsavan.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class StubState {
    static final long HOLD_MS = 60 * 1000;      // reserve.action keeps a pile this long for frame 10
    static final long RESERVE_MS = 30 * 60 * 1000; // a confirmed reservation lasts this long

    final JSONObject seed;
    final List<JSONObject> users = new ArrayList<>();
    final List<JSONObject> stations = new ArrayList<>();
    final List<JSONObject> platforms = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();            // mobile -> last SMS code
    final Set<String> verified = new HashSet<>();                 // mobiles allowed one reg/updatePassword
    final Map<String, Set<String>> collections = new HashMap<>(); // user id -> station ids
    final Map<String, List<JSONObject>> details = new HashMap<>(); // user id -> balance rows, newest first
    final Map<String, List<JSONObject>> logs = new HashMap<>();    // user id -> charging log rows, newest first
    final Map<String, byte[]> avatars = new HashMap<>();
    final Map<String, JSONObject> locations = new HashMap<>();
    final List<JSONObject> feedbacks = new ArrayList<>();
    final Map<String, JSONObject> orders = new LinkedHashMap<>();
    final Map<String, Long> holds = new HashMap<>();               // pile id -> time reserve.action assigned it
    final Map<String, JSONObject> reservations = new HashMap<>();  // pile id -> {userId, start, end, rule}
    final Map<String, Charge> charges = new HashMap<>();           // pile id -> running charge
    final Map<String, Charge> ended = new HashMap<>();             // user id -> ended charge the app was not told of
    final Map<String, String> lastEnd = new HashMap<>();           // pile id -> last 06/08 frame, for resent 05
    /** Set by tests: a request whose path ends with a key is answered with that HTTP code, or cut off unanswered (0). */
    public final Map<String, Integer> faults = new java.util.concurrent.ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextId = 100;

    static class Charge {
        String pile, userId, mobile;
        long fen, energy, start, end;
        String endFrame;
    }

    StubState() throws IOException, JSONException {
        try (InputStream in = StubState.class.getResourceAsStream("/stubserver/seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray a = seed.getJSONArray("users");
        for (int i = 0; i < a.length(); i++) {
            JSONObject u = a.getJSONObject(i);
            long fen = Math.round(u.getDouble("balance") * 100);
            u.remove("balance");
            u.put("fen", 0).put("userName", u.getString("mobile")).put("avatar", "").put("token", "").put("deviceId", "");
            users.add(u);
            if (fen > 0) credit(u.getString("id"), "账户充值", fen);
        }
        a = seed.getJSONArray("stations");
        for (int i = 0; i < a.length(); i++) {
            JSONObject s = a.getJSONObject(i);
            JSONArray piles = s.getJSONArray("piles");
            for (int j = 0; j < piles.length(); j++) {
                piles.getJSONObject(j).put("stationId", s.getString("id"));
            }
            stations.add(s);
        }
        a = seed.getJSONArray("platformAccounts");
        for (int i = 0; i < a.length(); i++) {
            JSONObject p = a.getJSONObject(i);
            JSONObject u = userByMobile(p.getString("mobile"));
            p.put("userId", u == null ? "" : u.getString("id"));
            platforms.add(p);
        }
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(t));
    }

    static String yuan(long fen) {
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    // ---- accounts ----

    public synchronized JSONObject user(String id) {
        for (JSONObject u : users) if (u.optString("id").equals(id)) return u;
        return null;
    }

    public synchronized JSONObject userByMobile(String mobile) {
        for (JSONObject u : users) if (u.optString("mobile").equals(mobile)) return u;
        return null;
    }

    synchronized JSONObject addUser(String mobile, String password) throws JSONException {
        JSONObject u = new JSONObject().put("id", newId()).put("mobile", mobile).put("password", password)
                .put("nick", mobile).put("avatar", "").put("age", "90后").put("sex", "0").put("signature", "")
                .put("userName", mobile).put("deviceId", "").put("token", "").put("fen", 0);
        users.add(u);
        return u;
    }

    synchronized String issueToken(JSONObject u) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        u.put("token", token);
        return token;
    }

    synchronized boolean tokenOk(String userId, String token) {
        JSONObject u = user(userId);
        return u != null && token != null && !token.isEmpty() && token.equals(u.optString("token"));
    }

    /** Stands for the SMS gateway: keeps a new code for the mobile and prints it. */
    synchronized String issueCode(String mobile) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[SMS] " + mobile + " 验证码: " + code);
        return code;
    }

    /** Test hook: the last code sent to a mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** True if the code is the one last sent to the mobile; the code is then used up. */
    synchronized boolean useCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) return false;
        codes.remove(mobile);
        return true;
    }

    synchronized JSONObject platform(String key, String value) {
        for (JSONObject p : platforms) if (p.optString(key).equals(value)) return p;
        return null;
    }

    // ---- stations and piles ----

    synchronized JSONObject station(String id) {
        for (JSONObject s : stations) if (s.optString("id").equals(id)) return s;
        return null;
    }

    synchronized JSONObject pile(String pileId) throws JSONException {
        for (JSONObject s : stations) {
            JSONArray piles = s.getJSONArray("piles");
            for (int i = 0; i < piles.length(); i++) {
                if (piles.getJSONObject(i).getString("id").equals(pileId)) return piles.getJSONObject(i);
            }
        }
        return null;
    }

    /** The charge rule band of the station that covers hh:mm ("HH:mm"), else its first band. */
    synchronized JSONObject rule(JSONObject station, String hhmm) throws JSONException {
        JSONArray bands = seed.getJSONObject("rules").getJSONArray(station.getString("rule"));
        for (int i = 0; i < bands.length(); i++) {
            JSONObject b = bands.getJSONObject(i);
            if (hhmm != null && hhmm.compareTo(b.getString("startTime")) >= 0 && hhmm.compareTo(b.getString("endTime")) < 0) {
                return b;
            }
        }
        return bands.getJSONObject(0);
    }

    synchronized JSONObject ruleNow(JSONObject station) throws JSONException {
        return rule(station, new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
    }

    /** Yuan per kWh, energy plus service. */
    static double price(JSONObject rule) throws JSONException {
        return Double.parseDouble(rule.getString("chargeCost")) + Double.parseDouble(rule.getString("serviceCost"));
    }

    /** "1" free, "3" charging, "4" reserved (or held by reserve.action), else the seeded status. */
    synchronized String pileStatus(String pileId) throws JSONException {
        tidy();
        String seeded = pile(pileId).getString("status");
        if (!"1".equals(seeded)) return seeded;
        if (charges.containsKey(pileId)) return "3";
        if (reservations.containsKey(pileId) || holds.containsKey(pileId)) return "4";
        return "1";
    }

    // ---- reservations ----

    /** Drops stale holds and ends reservations whose time is over. */
    synchronized void tidy() throws JSONException {
        long now = System.currentTimeMillis();
        holds.values().removeIf(t -> now - t > HOLD_MS);
        for (String pileId : new ArrayList<>(reservations.keySet())) {
            if (reservations.get(pileId).getLong("end") < now) endReservation(pileId);
        }
    }

    /** Ends a reservation and debits its fee: each minute begun (up to its end) at emptyCost. */
    synchronized void endReservation(String pileId) throws JSONException {
        JSONObject r = reservations.remove(pileId);
        long ms = Math.min(System.currentTimeMillis(), r.getLong("end")) - r.getLong("start");
        long fen = Math.round((ms + 59999) / 60000 * Double.parseDouble(r.getJSONObject("rule").getString("emptyCost")) * 100);
        if (fen > 0) debit(r.getString("userId"), "预约费用", fen);
    }

    /** The pile id of the user's reservation, or null. */
    synchronized String reservedPile(String userId) throws JSONException {
        tidy();
        for (Map.Entry<String, JSONObject> e : reservations.entrySet()) {
            if (e.getValue().getString("userId").equals(userId)) return e.getKey();
        }
        return null;
    }

    // ---- wallet ----

    synchronized long balance(String userId) {
        return user(userId).optLong("fen");
    }

    synchronized void credit(String userId, String desc, long fen) throws JSONException {
        JSONObject u = user(userId);
        u.put("fen", u.getLong("fen") + fen);
        addDetail(userId, desc, 1, fen);
    }

    synchronized void debit(String userId, String desc, long fen) throws JSONException {
        JSONObject u = user(userId);
        u.put("fen", u.getLong("fen") - fen);
        addDetail(userId, desc, 2, -fen);
    }

    private void addDetail(String userId, String desc, int type, long fen) throws JSONException {
        rows(details, userId).add(0, new JSONObject().put("id", newId()).put("desc", desc).put("tradeType", type)
                .put("createDate", time(System.currentTimeMillis())).put("tradeFee", fen / 100.0));
    }

    static List<JSONObject> rows(Map<String, List<JSONObject>> map, String key) {
        return map.computeIfAbsent(key, k -> new ArrayList<>());
    }

    synchronized Set<String> collection(String userId) {
        return collections.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    /** A recharge order (WeChat or Alipay), unpaid until pay() is called. */
    synchronized String newOrder(String userId, long fen, String channel) throws JSONException {
        String no = "R" + System.currentTimeMillis() + newId();
        orders.put(no, new JSONObject().put("userId", userId).put("fen", fen).put("channel", channel).put("paid", false));
        return no;
    }

    /** Test hook: the number of the user's latest recharge order, or null. */
    public synchronized String lastOrder(String userId) {
        String last = null;
        for (Map.Entry<String, JSONObject> e : orders.entrySet()) {
            if (e.getValue().optString("userId").equals(userId)) last = e.getKey();
        }
        return last;
    }

    /** Test hook standing for the pay platform's notification: marks the order paid and credits the balance. */
    public synchronized boolean pay(String orderNo) throws JSONException {
        JSONObject o = orders.get(orderNo);
        if (o == null || o.getBoolean("paid")) return false;
        o.put("paid", true);
        credit(o.getString("userId"), "余额充值", o.getLong("fen"));
        return true;
    }

    // ---- charges ----

    /** Ends a charge: debits its fee, writes the charging log row and keeps it until the app is told. */
    synchronized void settle(Charge c, String endFrame) throws JSONException {
        charges.remove(c.pile);
        c.end = System.currentTimeMillis();
        c.endFrame = endFrame;
        if (c.fen > 0) debit(c.userId, "充电消费", c.fen);
        JSONObject s = station(pile(c.pile).getString("stationId"));
        rows(logs, c.userId).add(0, new JSONObject().put("stationId", s.getString("id")).put("stationName", s.getString("name"))
                .put("createDate", time(c.start)).put("chargingStatus", 0).put("totalCost", yuan(c.fen)));
        lastEnd.put(c.pile, endFrame);
        ended.put(c.userId, c);
    }

    /** The app received the end frame of this charge. */
    synchronized void told(Charge c) {
        ended.remove(c.userId, c);
    }

    synchronized Charge chargeOf(String userId) {
        for (Charge c : charges.values()) if (c.userId.equals(userId)) return c;
        return null;
    }

    /** Test hook: the pile ends the charge running for the mobile now (as frame 05 would); the app is not told. */
    public synchronized void endCharge(String mobile) throws JSONException {
        Charge c = chargeOf(userByMobile(mobile).getString("id"));
        if (c != null) settle(c, StubSocket.frame(c, "06"));
    }
}
