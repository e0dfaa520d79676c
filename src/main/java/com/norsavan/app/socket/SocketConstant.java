/*
 * Holds the socket endpoint, the action names posted between the socket service and its
 * subscribers, and the fixed status and command codes of the pile protocol. It also builds
 * outgoing command frames of "MM", the pile id, the user's mobile and a command code, joined from
 * the pile cache, the user cache and the login state.
 */
package com.norsavan.app.socket;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norsavan.app.cache.ChargingPileCache;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.LoginHepler;

public class SocketConstant {
    /**
     * Host and port can each be overridden by a JVM system property, read once when the class
     * loads; otherwise the defaults here apply.
     */
    public static final String HOST_IP = System.getProperty("norsavan.socket.host", "203.0.113.10");

    public static final int PORT = Integer.getInteger("norsavan.socket.port", 3005);// 服务器访问端口
    public static final String HEART_BEAT_PACKET = "AABB0002020D0A";//心跳包
    public static final String STOP_CONNECT_APP = "STOP_CONNECT_APP";//断开连接
    public static final String INSTRUCT = "INSTRUCT";          //收到服务器发来的命令
    public static final String START_SERVICE = "START_SERVICE";//开启Socket服务
    public static final String STOP_SERVICE = "STOP_SERVICE";//关闭Socket服务

    public static final String CONNECT_FAILED = "CONNECT_FAILED";//服务器连接失败
    public static final String CONNECT_SUCCESS = "CONNECT_SUCCESS";//服务器连接成功
    public static final String SERVER_ERROR = "SERVER_ERROR";//服务器异常
    public static final String NOT_FOUND = "NOT_FOUND";//后台找不到用户发过去的信息

    public static final String CHECK_PILE_STATUS_APP = "CHECK_PILE_STATUS_APP";//APP发送查看充电桩状态通知
    public static final String CHARGING_INFO_SERVER = "CHARGING_INFO_SERVER";//后台发送充电信息通知
    public static final String START_CHARGING_APP = "START_CHARGING_APP";//APP发送开启充电通知
    public static final String STOP_CHARGING_APP = "STOP_CHARGING_APP";//APP发送结束充电通知
    public static final String START_CHARGING_SERVER = "START_CHARGING_SERVER";//后台发送开启充电通知
    public static final String STOP_CHARGING_SERVER = "STOP_CHARGING_SERVER";//后台发送结束充电通知

    public static final String CHECK_PILE_STATUS_SERVER = "CHECK_PILE_STATUS_SERVER";//后台回复充电桩状态通知
    public static final String BALANCE_NOT_ENOUGH = "BALANCE_NOT_ENOUGH";//余额不足通知


    /**
     * Each pile status is 12 characters, the width of the status slice the socket service cuts
     * from a 45-character frame.
     */
    public static final String PILE_STATUS_NORMAL = "000000000000";//充电桩正常
    public static final String PILE_STATUS_USEING = "999998999998";//充电桩使用中
    public static final String PILE_STATUS_RESERVING = "999997999997";//充电桩被预约
    public static final String PILE_STATUS_FAULT = "999999999999";//充电桩故障

    /**
     * Command codes are 14 characters; with "MM", an 18-character pile id and an 11-digit mobile
     * they give 2 + 18 + 11 + 14 = 45 characters, the frame length the service decodes.
     */
    public static final String CODE_START_CHARGING_APP = "00000000000001";//APP开始充电
    public static final String CODE_FINISH_CHARGING_APP = "00000000000005";//APP停止充电
    public static final String CODE_CHECK_STATUS_APP = "00000000000007";//APP发送查看充电桩状态
    public static final String CODE_CONTINUE_CHARGING_APP = "00000000000009";//APP发送继续充电
    public static final String CODE_RESERVE_APP = "00000000000010";//APP发送预约通知
    public static final String CODE_CANCEL_RESERVE_APP = "00000000000011";//APP发送取消预约通知

    public static final String ACTION_RESERVE_APP = "ACTION_RESERVE_APP";//APP发送预约通知
    public static final String ACTION_RESERVE_SERVER = "ACTION_RESERVE_SERVER";//后台回复预约通知

    public static final String ACTION_CANCEL_RESERVE_APP = "ACTION_CANCEL_RESERVE_APP";//APP发送取消预约通知
    public static final String ACTION_CANCEL_RESERVE_SERVER = "ACTION_CANCEL_RESERVE_SERVER";//后台回复取消预约通知

    public static final String ACTION_CONTINUE_CHARGING_APP = "ACTION_CONTINUE_CHARGING_APP";//APP发送继续充电通知
    public static final String ACTION_CONTINUE_CHARGING_SERVER = "ACTION_CONTINUE_CHARGING_SERVER";//后台回复继续充电确认

    /**
     * Takes the pile id from the pile cache; returns null when commandCode is null or empty,
     * otherwise the joined frame, without checking the widths of the other parts.
     */
    @Nullable
    public static String getCommandStr(Context context,String commandCode) {
        String stationCode = ChargingPileCache.getPileId(context);
        String userMobile;
        // A logged-in user contributes the cached userMobile property; when logged out the fixed
        // 11-digit number below fills the mobile field at its usual width.
        if (LoginHepler.getInstance(context).getLoginStatus()) {
            userMobile = UserCache.getProperty(context, "userMobile");
        } else {
            userMobile = "13111111111";
        }
        return !TextUtils.isEmpty(commandCode) ? "MM" + stationCode + userMobile + commandCode : null;
    }

    /**
     * Builds the same frame as the overload above but with a caller-supplied pile id; it also
     * returns null for an empty commandCode.
     */
    public static String getCommandStr(Context context,String stationCode,String commandCode){
        String userMobile;
        if (LoginHepler.getInstance(context).getLoginStatus()) {
            userMobile = UserCache.getProperty(context, "userMobile");
        } else {
            userMobile = "13111111111";
        }
        return !TextUtils.isEmpty(commandCode) ? "MM" + stationCode + userMobile + commandCode : null;
    }

}
