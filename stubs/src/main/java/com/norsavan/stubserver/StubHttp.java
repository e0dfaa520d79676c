/*
 * Stand-in for the app's HTTP backend: every APIService call under app/phone/ (form and query
 * parameters, UTF-8 JSON replies with int status: 0 success, 401 invalid token, error text under
 * message_old and message), the uploaded avatars at the url uploadFile returns, the files under
 * cdy/client/dist/ (at whatever prefix they are asked for) and the guide page
 * cdy/documents/index.html. All work is done on the shared StubState; a test may set its faults
 * to answer an endpoint with an HTTP error or cut it off unanswered.
 */
package com.norsavan.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class StubHttp implements HttpHandler {
    private final StubState st;

    StubHttp(StubState st) {
        this.st = st;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json;charset=UTF-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (contentType != null && contentType.contains("form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), p);
            }
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            Integer fault = null;
            for (Map.Entry<String, Integer> f : st.faults.entrySet()) {
                if (path.endsWith(f.getKey())) fault = f.getValue();
            }
            if (fault != null && fault == 0) {
                ex.close();
                return;
            }
            Object reply;
            synchronized (st) {
                if (fault != null) {
                    reply = null;
                    code = fault;
                } else if (path.endsWith("/app/phone/avatar")) {
                    reply = st.avatars.get(p.get("userId"));
                    type = "image/jpeg";
                } else if (path.contains("cdy/client/dist/")) {
                    reply = st.seed.getJSONObject("dist").opt(path.substring(path.lastIndexOf('/') + 1));
                } else if (path.endsWith("cdy/documents/index.html")) {
                    reply = st.seed.getString("guide");
                    type = "text/html;charset=UTF-8";
                } else {
                    reply = path.startsWith("/app/phone/") ? api(path.substring(11), p, base) : null;
                }
            }
            if (reply == null) {
                code = code == 200 ? 404 : code;
                type = "application/json;charset=UTF-8";
                out = ("{\"status\":" + code + ",\"message_old\":\"not found\",\"message\":\"not found\"}").getBytes(StandardCharsets.UTF_8);
            } else {
                out = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = ("{\"status\":500,\"message_old\":\"服务器错误\",\"message\":\"服务器错误\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** The app URL-encodes some values itself before Retrofit encodes them again. */
    private static String decode(String s) {
        return s == null ? "" : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static JSONObject ok() throws JSONException {
        return ok("成功");
    }

    private static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("status", 0).put("message_old", msg).put("message", msg);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("status", 1).put("message_old", msg).put("message", msg);
    }

    private static JSONObject expired() throws JSONException {
        return new JSONObject().put("status", 401).put("message_old", "登录已失效，请重新登录").put("message", "登录已失效，请重新登录");
    }

    private static JSONObject pick(JSONObject src, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, src.opt(k));
        return o;
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The rows of the page asked for by the page and pageSize parameters (1 and 10 by default). */
    private static JSONArray page(List<JSONObject> rows, Map<String, String> p) {
        int page = num(p, "page", 1), size = num(p, "pageSize", 10);
        JSONArray a = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(rows.size(), page * size); i++) a.put(rows.get(i));
        return a;
    }

    private static boolean passwordOk(JSONObject u, String password) throws JSONException {
        return u != null && !u.getString("password").isEmpty() && u.getString("password").equalsIgnoreCase(password);
    }

    private JSONObject userByToken(String token) {
        for (JSONObject u : st.users) if (st.tokenOk(u.optString("id"), token)) return u;
        return null;
    }

    /** The fields every station list shows; chargingId carries the price per kWh now. */
    private JSONObject summary(JSONObject s) throws JSONException {
        JSONObject o = pick(s, "id", "name", "address", "longitude", "latitude", "province", "city");
        int slow = 0, fast = 0;
        JSONArray piles = s.getJSONArray("piles");
        for (int i = 0; i < piles.length(); i++) {
            if ("1".equals(piles.getJSONObject(i).getString("type"))) fast++; else slow++;
        }
        return o.put("slowCount", slow).put("fastCount", fast)
                .put("chargingId", String.format(Locale.US, "%.2f", StubState.price(st.ruleNow(s))));
    }

    private JSONArray piles(JSONObject s) throws JSONException {
        JSONArray a = new JSONArray(), piles = s.getJSONArray("piles");
        for (int i = 0; i < piles.length(); i++) {
            JSONObject pile = piles.getJSONObject(i);
            a.put(pick(pile, "id", "name", "address", "type").put("status", st.pileStatus(pile.getString("id"))));
        }
        return a;
    }

    private JSONObject api(String name, Map<String, String> p, String base) throws JSONException {
        String mobile = p.get("mobile"), password = p.get("password");
        JSONObject u = p.containsKey("userId") ? st.user(p.get("userId")) : mobile != null ? st.userByMobile(mobile) : null;
        switch (name) {
            case "getMobileCodes.action":
                if (mobile == null || !mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
                st.issueCode(mobile);
                return ok("验证码已发送");
            case "checkCodes.action":
                if ("REG".equals(p.get("type")) && u != null) return fail("该手机号已注册");
                if (!"REG".equals(p.get("type")) && u == null) return fail("该手机号未注册");
                if (!st.useCode(mobile, p.get("code"))) return fail("验证码错误");
                st.verified.add(mobile);
                return ok();
            case "reg.action":
                if (u != null) return fail("该手机号已注册");
                if (password == null || password.isEmpty() || !st.verified.remove(mobile)) return fail("请先验证手机号");
                u = st.addUser(mobile, password);
                st.issueToken(u);
                return ok().put("result", pick(u, "id", "nick", "avatar", "age", "sex", "userName", "mobile", "signature", "token"));
            case "login.action":
                if (!passwordOk(u, password)) {
                    return fail("用户名或密码错误");
                }
                u.put("deviceId", p.getOrDefault("deviceId", ""));
                st.issueToken(u);
                boolean charging = st.chargeOf(u.getString("id")) != null || st.ended.containsKey(u.getString("id"));
                return ok().put("result", pick(u, "id", "nick", "avatar", "age", "sex", "userName", "signature", "deviceId", "token")
                        .put("checkCharging", charging ? 1 : 0));
            case "logout.action":
                if (u == null) return fail("用户不存在");
                u.put("token", "");
                return ok();
            case "checkPassword.action":
                if (!passwordOk(u, password)) {
                    return fail("密码错误");
                }
                st.verified.add(mobile);
                return ok();
            case "updatePassword.action":
                if (u == null) return fail("该手机号未注册");
                if (password == null || password.isEmpty() || !st.verified.remove(mobile)) return fail("请先验证身份");
                u.put("password", password);
                return ok();
            case "bindMobile.action": {
                JSONObject pf = st.platform("loginId", p.get("loginId"));
                if (pf == null) return fail("第三方登录信息无效");
                if (!st.useCode(mobile, p.get("vCode"))) return fail("验证码错误");
                if (u == null) u = st.addUser(mobile, "");
                pf.put("userId", u.getString("id")).put("mobile", mobile);
                return ok().put("result", new JSONObject().put("user_id", u.getString("id")).put("login_id", pf.getString("loginId"))
                        .put("user_token", st.issueToken(u)).put("login_platform", pf.getInt("platform")).put("user_mobile", mobile));
            }
            case "updateMobile.action": {
                String newMobile = p.get("newMobile");
                if (u == null) return fail("用户不存在");
                if (password == null || !StubState.md5(password).equalsIgnoreCase(u.getString("password"))) return fail("密码错误");
                if (newMobile == null || st.userByMobile(newMobile) != null) return fail("该手机号已被使用");
                if (!st.useCode(newMobile, p.get("code"))) return fail("验证码错误");
                for (JSONObject pf : st.platforms) {
                    if (pf.optString("userId").equals(u.getString("id"))) pf.put("mobile", newMobile);
                }
                u.put("mobile", newMobile).put("userName", newMobile);
                return ok();
            }
            case "userInfo.action":
                if (u == null || !st.tokenOk(u.getString("id"), p.get("token"))) return expired();
                return ok().put("result", pick(u, "id", "nick", "avatar", "age", "sex", "userName", "mobile", "signature"));
            case "updateBase.action": {
                String value = decode(p.get("infoVal")), field = p.get("field");
                if (u == null) return fail("用户不存在");
                if ("NICK".equals(field) && !value.trim().isEmpty()) u.put("nick", value.trim());
                else if ("SEX".equals(field) && value.matches("[01]")) u.put("sex", value);
                else if ("AGE".equals(field) && !value.isEmpty()) u.put("age", value);
                else if ("SIGNATURE".equals(field)) u.put("signature", value.trim());
                else return fail("修改失败");
                return ok();
            }
            case "uploadFile": {
                u = st.user(p.get("id"));
                byte[] image = Base64.getMimeDecoder().decode(p.getOrDefault("file", ""));
                if (u == null || image.length == 0) return fail("上传失败");
                st.avatars.put(u.getString("id"), image);
                String url = base + "app/phone/avatar?userId=" + u.getString("id");
                u.put("avatar", url);
                return ok().put("imgUrl", url);
            }
            case "feedback.action": {
                String content = decode(p.get("content")).trim();
                if (u == null) return fail("用户不存在");
                if (content.isEmpty()) return fail("反馈内容不能为空");
                st.feedbacks.add(new JSONObject().put("userId", u.getString("id")).put("content", content)
                        .put("createDate", StubState.time(System.currentTimeMillis())));
                return ok();
            }
            case "uploadDeviceLocation.action":
                st.locations.put(p.getOrDefault("userId", ""), new JSONObject(p));
                return ok();
            case "weixin_loginAccessToken.action": {
                String code = p.get("code");
                if (code == null || code.isEmpty()) return fail("code无效");
                JSONObject pf = st.platform("code", code);
                return ok().put("access_token", UUID.randomUUID().toString()).put("refresh_token", UUID.randomUUID().toString())
                        .put("expires_in", 7200).put("openid", pf != null ? pf.getString("openId") : "wx-openid-" + code)
                        .put("scope", "snsapi_userinfo");
            }
            case "uploadLoginInfo.action": {
                String openId = p.get("open_id");
                int platform = num(p, "platform", 0);
                if (openId == null || openId.isEmpty() || (platform != 1 && platform != 2)) return fail("登录信息无效");
                JSONObject pf = null;
                for (JSONObject x : st.platforms) {
                    if (x.getString("openId").equals(openId) && x.getInt("platform") == platform) pf = x;
                }
                if (pf == null) {
                    pf = new JSONObject().put("loginId", "login-" + st.newId()).put("openId", openId).put("platform", platform)
                            .put("mobile", "").put("userId", "").put("nickname", platform == 1 ? "微信用户" : "QQ用户")
                            .put("headimgurl", "").put("sex", 1);
                    st.platforms.add(pf);
                }
                pf.put("accessToken", p.get("access_token"));
                u = st.user(pf.getString("userId"));
                return ok().put("user_id", pf.getString("userId")).put("user_mobile", u == null ? "" : u.getString("mobile"))
                        .put("user_token", u == null ? "" : st.issueToken(u)).put("login_id", pf.getString("loginId"))
                        .put("login_platform", platform).put("bind_phone", u == null ? 0 : 1);
            }
            case "weixin_getUserInfo.action": {
                JSONObject pf = st.platform("loginId", p.get("loginId"));
                u = pf == null ? null : st.user(pf.getString("userId"));
                if (u == null) return fail("账号未绑定手机号");
                if (u.getString("token").isEmpty()) st.issueToken(u);
                return ok().put("result", new JSONObject().put("user_id", u.getString("id")).put("login_id", pf.getString("loginId"))
                        .put("login_platform", pf.getInt("platform")).put("headimgurl", pf.getString("headimgurl"))
                        .put("nickname", pf.getString("nickname")).put("sex", pf.getInt("sex"))
                        .put("mobile", u.getString("mobile")).put("user_token", u.getString("token")));
            }
            case "paintingMap.action": {
                JSONArray a = new JSONArray();
                for (JSONObject s : st.stations) a.put(pick(s, "id", "address", "longitude", "latitude").put("side_name", s.getString("name")));
                return ok().put("result", a);
            }
            case "stationDetail.action": {
                JSONObject s = st.station(p.get("id"));
                if (s == null) return fail("充电站不存在");
                boolean collected = u != null && st.collection(u.getString("id")).contains(s.getString("id"));
                JSONObject rule = st.rule(s, p.get("currTime"));
                return ok().put("result", summary(s).put("isCollected", collected ? 1 : 0).put("chargingSub", rule)
                        .put("chargingId", String.format(Locale.US, "%.2f", StubState.price(rule))).put("piles", piles(s)));
            }
            case "equipmentList.action": {
                JSONObject s = st.station(p.get("stationId"));
                if (s == null) return fail("充电站不存在");
                JSONObject sum = summary(s);
                return ok().put("result", new JSONObject().put("piles", piles(s))
                        .put("fastCount", sum.getInt("fastCount")).put("slowCount", sum.getInt("slowCount")));
            }
            case "recommendList.action": {
                String city = decode(p.get("city")).replaceAll("市$", ""), province = p.getOrDefault("province", "");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject s : st.stations) {
                    if (s.getString("city").replaceAll("市$", "").equals(city)
                            && (province.isEmpty() || s.getString("province").equals(province))) rows.add(summary(s));
                }
                return ok().put("result", page(rows, p));
            }
            case "collect.action":
            case "cancelCollect.action": {
                JSONObject s = st.station(p.get("stationId"));
                if (u == null || s == null) return fail("操作失败");
                boolean changed = name.startsWith("collect") ? st.collection(u.getString("id")).add(s.getString("id"))
                        : st.collection(u.getString("id")).remove(s.getString("id"));
                return changed ? ok() : fail(name.startsWith("collect") ? "已收藏" : "未收藏");
            }
            case "collectionList.action": {
                if (u == null || !st.tokenOk(u.getString("id"), p.get("token"))) return expired();
                JSONArray a = new JSONArray();
                for (String id : st.collection(u.getString("id"))) a.put(summary(st.station(id)));
                return ok().put("result", a);
            }
            case "getBalance.action":
                if (u == null) return fail("用户不存在");
                return ok().put("balance", st.balance(u.getString("id")) / 100.0);
            case "balanceDetailList.action":
                if (u == null) return fail("用户不存在");
                return ok().put("result", page(StubState.rows(st.details, u.getString("id")), p));
            case "chargingLog.action":
                if (u == null) return fail("用户不存在");
                return ok().put("result", page(StubState.rows(st.logs, u.getString("id")), p));
            case "refund.action": {
                if (u == null) return fail("用户不存在");
                long fen = st.balance(u.getString("id"));
                if (st.chargeOf(u.getString("id")) != null) return fail("正在充电，暂不能退款");
                if (fen <= 0) return fail("余额为零，无需退款");
                st.debit(u.getString("id"), "余额退款", fen);
                return ok("退款成功");
            }
            case "balanceRecharge.action":
            case "getAlipayParams.action": {
                boolean wx = name.startsWith("balance");
                long fen = Math.round(Double.parseDouble(p.getOrDefault(wx ? "totalFee" : "totalAmount", "0")) * 100);
                if (u == null || fen <= 0) return fail("充值金额无效");
                String no = st.newOrder(u.getString("id"), fen, wx ? "weixin" : "alipay");
                if (!wx) {
                    String info = "out_trade_no=" + no + "&total_amount=" + StubState.yuan(fen) + "&subject=余额充值";
                    return ok().put("result", info + "&sign=" + StubState.md5(info));
                }
                JSONObject r = new JSONObject().put("partnerid", "stub-partner").put("prepayid", no).put("package", "Sign=WXPay")
                        .put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                        .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                return ok().put("result", r.put("sign", StubState.md5(r.toString())));
            }
            case "scanQrCode.action": {
                JSONObject owner = userByToken(p.get("token"));
                if (owner == null) return expired();
                String qr = p.getOrDefault("qrCode", "");
                for (JSONObject s : st.stations) {
                    JSONArray ps = s.getJSONArray("piles");
                    for (int i = 0; i < ps.length(); i++) {
                        JSONObject pile = ps.getJSONObject(i);
                        if (!qr.contains(pile.getString("id"))) continue;
                        return ok().put("result", pick(pile, "id", "name", "type", "stationId")
                                .put("address", s.getString("address") + pile.getString("address"))
                                .put("stationName", s.getString("name")).put("chargingId", summary(s).getString("chargingId"))
                                .put("longitude", s.getString("longitude")).put("latitudes", s.getString("latitude"))
                                .put("province", s.getString("province")).put("city", s.getString("city")).put("area", "")
                                .put("status", st.pileStatus(pile.getString("id"))));
                    }
                }
                return fail("无效的二维码");
            }
            case "reserve.action": {
                JSONObject s = st.station(p.get("stationId"));
                if (s == null) return fail("充电站不存在");
                JSONArray ps = s.getJSONArray("piles");
                for (int i = 0; i < ps.length(); i++) {
                    JSONObject pile = ps.getJSONObject(i);
                    if (pile.getString("type").equals(p.get("chargingType")) && "1".equals(st.pileStatus(pile.getString("id")))) {
                        st.holds.put(pile.getString("id"), System.currentTimeMillis());
                        return ok().put("pileId", pile.getString("id"));
                    }
                }
                return fail("暂无空闲电桩");
            }
            case "reservationInfo.action": {
                String pileId = u == null ? null : st.reservedPile(u.getString("id"));
                if (pileId == null) return fail("暂无预约");
                JSONObject r = st.reservations.get(pileId), s = st.station(st.pile(pileId).getString("stationId"));
                return ok().put("result", new JSONObject().put("name", s.getString("name")).put("longitude", s.getString("longitude"))
                        .put("latitudes", s.getString("latitude")).put("addr", s.getString("address")).put("code", pileId)
                        .put("startTime", StubState.time(r.getLong("start"))).put("endTime", StubState.time(r.getLong("end")))
                        .put("chargingSub", r.getJSONObject("rule")));
            }
            case "checkCharging.action": {
                if (u == null) return fail("用户不存在");
                StubState.Charge c = st.chargeOf(u.getString("id"));
                int status = 1;
                if (c == null) {
                    c = st.ended.remove(u.getString("id"));
                    status = 2;
                }
                if (c == null) return fail("暂无充电记录");
                return ok().put("result", new JSONObject().put("pile_id", c.pile).put("charging_fee", StubState.yuan(c.fen))
                        .put("charging_power", StubState.yuan(c.energy)).put("charging_status", status)
                        .put("start_time", StubState.time(c.start)).put("end_time", c.end > 0 ? StubState.time(c.end) : ""));
            }
            default:
                return null;
        }
    }
}
