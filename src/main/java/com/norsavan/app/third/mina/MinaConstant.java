/*
 * Holds the socket endpoint, the heartbeat text, outgoing instruction codes, pile status values
 * and the action names used by the Mina client, and builds outgoing command strings. getCommandStr
 * joins "MM", a pile id, the user's mobile and a 14-character instruction code, which matches the
 * layout MinaClientHandler slices from incoming frames. The pile id comes from ChargingPileCache
 * or from the caller. The mobile comes from UserCache when LoginHepler reports a logged-in user,
 * and is otherwise a fixed number.
 */
package com.norsavan.app.third.mina;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norsavan.app.cache.ChargingPileCache;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.LoginHepler;

/**
 * Describe : Mina相关参数配置
 */

public class MinaConstant {

    /**
     * The system properties norsavan.socket.host and norsavan.socket.port override these and are
     * read once, at class load. Integer.getInteger falls back to 3005 when the port property is
     * missing or not a valid integer.
     */
    public static final String HOST_IP = System.getProperty("norsavan.socket.host", "203.0.113.10");//服务器地址
    public static final int PORT = Integer.getInteger("norsavan.socket.port", 3005);//对应的端口号

    /**
     * Written back unchanged whenever the server sends it. MinaClientHandler also matches it as a
     * prefix inside merged reads.
     */
    public static final String HEART_BEAT_PACKET = "AABB0002020D0A";//心跳包

    //客户端发送给服务器开始充电信息
    public static final String CODE_START_CHARGING_APP = "00000000000001";

    //客户端发送给服务器完成充电信息
    public static final String CODE_FINISH_CHARGING_APP = "00000000000005";

    //客户端发送给服务器查询桩状态信息
    public static final String CODE_CHECK_STATUS_APP = "00000000000007";

    //客户端发送给服务器继续完成充电信息
    public static final String CODE_CONTINUE_CHARGING_APP = "00000000000009";

    //客户端发送给服务器预约信息
    public static final String CODE_RESERVE_APP = "00000000000010";

    //客户端发送给服务器取消预约信息
    public static final String CODE_CANCEL_RESERVE_APP = "00000000000011";

    //充电桩空闲状态
    public static final String PILE_STATUS_NORMAL = "000000000000";

    //充电桩已被使用状态
    public static final String PILE_STATUS_USEING = "999998999998";

    //充电桩已被预约
    public static final String PILE_STATUS_RESERVING = "999997999997";

    //充电桩故障状态
    public static final String PILE_STATUS_FAULT = "999999999999";

    /**
     * MinaClientHandler uses NOT_FOUND, BALANCE_NOT_ENOUGH and the *_SERVER names as actions on
     * Intents that it posts through EventBus, not as system broadcasts.
     */
    public static final String CONNECT_SUCCESS = "CONNECT_SUCCESS";//连接成功

    public static final String CONNECT_FAILED = "CONNECT_FAILED";//连接失败

    public static final String START_SERVICE = "START_SERVICE";//启动Minaservice

    public static final String STOP_SERVICE = "STOP_SERVICE";//关闭Minaservice

    public static final String STOP_CONNECT_APP = "STOP_CONNECT_APP";//通知MinaService主动关闭连接

    public static final String NOT_FOUND = "NOT_FOUND";//404 NOT FIND

    public static final String START_CHARGING_SERVER = "START_CHARGING_SERVER";//后台确认app已经开始充电

    public static final String CHARGING_INFO_SERVER = "CHARGING_INFO_SERVER";//后台返回当前充电信息

    public static final String STOP_CHARGING_SERVER = "STOP_CHARGING_SERVER";//后台主动结束充电

    public static final String START_CHARGING_APP = "START_CHARGING_APP";//通知app开始充电

    public static final String STOP_CHARGING_APP = "STOP_CHARGING_APP";//通知app主动结束充电

    public static final String SERVER_ERROR = "SERVER_ERROR";//服务器发生错误

    public static final String CHECK_PILE_STATUS_SERVER = "CHECK_PILE_STATUS_SERVER";//后台回复充电桩状态信息

    public static final String BALANCE_NOT_ENOUGH = "BALANCE_NOT_ENOUGH";//后台通知余额不足

    public static final String INSTRUCT = "INSTRUCT";//SP缓存指令Key

    public static final String CHECK_PILE_STATUS_APP = "CHECK_PILE_STATUS_APP";//Service回复App当前Mina发送的请求

    public static final String ACTION_RESERVE_SERVER = "ACTION_RESERVE_SERVER";//后台回复预约信息

    public static final String ACTION_CANCEL_RESERVE_SERVER = "ACTION_CANCEL_RESERVE_SERVER";//后台回复取消预约信息

    public static final String ACTION_RESERVE_APP = "ACTION_RESERVE_APP";//回复App预约状态 成功 失败

    public static final String ACTION_CANCEL_RESERVE_APP = "ACTION_CANCEL_RESERVE_APP";//回复App取消预约状态 成功 失败

    public static final String ACTION_CONTINUE_CHARGING_APP = "ACTION_CONTINUE_CHARGING_APP";//回复App继续充电信息

    /**
     * @param instructCode 以00开头的指令码
     * @return 给服务器的指令信息
     */
    @Nullable
    public static String getCommandStr(Context context, String instructCode) {
        // The pile id is read from ChargingPileCache before instructCode is checked, even when
        // null is then returned.
        String pileId = ChargingPileCache.getPileId(context);
        String userMobile;
        // A logged-in user's mobile comes from the UserCache property "userMobile"; otherwise a
        // fixed number fills the mobile field.
        if (LoginHepler.getInstance(context).getLoginStatus()) {
            userMobile = UserCache.getProperty(context, "userMobile");
        } else {
            userMobile = "13111111111";//若未登录,发送指定手机号
        }
        // Example: an 18-character pile id, an 11-digit mobile and CODE_CHECK_STATUS_APP give
        // 2+18+11+14 = 45 characters. A null or empty instructCode returns null. pileId and mobile
        // are not checked, so a null one is appended as the text "null".
        if (!TextUtils.isEmpty(instructCode)) {
            StringBuilder command = new StringBuilder();
            command.append("MM");
            command.append(pileId);
            command.append(userMobile);
            command.append(instructCode);
            return command.toString();
        } else {
            return null;
        }
    }

    /**
     * @param instructCode 以00开头的指令码
     * @return 给服务器的指令信息
     */
    public static String getCommandStr(Context context, String chargingPileId, String instructCode) {
        // Same as the two-argument form, but the caller supplies the pile id, so ChargingPileCache
        // is not read; this form also returns null for a null or empty instructCode.
        String userMobile;
        if (LoginHepler.getInstance(context).getLoginStatus()) {
            userMobile = UserCache.getProperty(context, "userMobile");
        } else {
            userMobile = "13111111111";//若未登录,发送指定手机号
        }
        if (!TextUtils.isEmpty(instructCode)) {
            StringBuilder command = new StringBuilder();
            command.append("MM");
            command.append(chargingPileId);
            command.append(userMobile);
            command.append(instructCode);
            return command.toString();
        } else {
            return null;
        }
    }
}
