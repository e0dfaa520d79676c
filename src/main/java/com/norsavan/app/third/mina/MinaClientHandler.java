/*
 * Handles the Mina socket session for the charging protocol. messageReceived answers heartbeats,
 * maps "not find" to a NOT_FOUND event, and passes 45-character frames that start with "MM" to
 * handleSocketData. Longer reads, where several frames or heartbeats arrived together, are split
 * on "MM", deduplicated and handled one at a time. handleSocketData cuts fixed-position fields out
 * of a frame and posts an Intent on the default EventBus whose action follows the two-character
 * code at the frame's end. The lifecycle overrides only log and delegate.
 */
package com.norsavan.app.third.mina;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.norsavan.app.utils.Arith;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.greenrobot.eventbus.EventBus;

/**
 * Describe : Mina客户端消息处理器
 */

public class MinaClientHandler extends IoHandlerAdapter {

    private static final String TAG = "MinaClientHandler";
    /**
     * Static, so it is shared by every handler instance. It is set to true here only on code 06,
     * and this class never clears it.
     */
    public static boolean isStopNormal = false;//标志充电是否正常结束

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        Log.i(TAG, "客户端发生异常");
        super.exceptionCaught(session, cause);
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        String msg = message.toString();
        Log.i(TAG, "客户端接收到信息:" + msg);
        if ("not find".equals(msg)) {//404
            EventBus.getDefault().post(new Intent(MinaConstant.NOT_FOUND));
        } else if (MinaConstant.HEART_BEAT_PACKET.equals(msg)) {//服务器发送心跳包
            Log.e(TAG, "onReceive: 服务器发送心跳包");
            session.write(MinaConstant.HEART_BEAT_PACKET);
        } else if (msg.startsWith("MM") && msg.length() == 45) {
            handleSocketData(msg, session);
        } else if (msg.length() > 45) {
            // 多个数据包粘连在一起时，按"MM"拆分并去重后逐个处理
            String[] packetSplicing = msg.split("MM");
            // Example: "MM"+A+"MM"+B, with 43-character bodies A and B, splits into "", A and B.
            // The empty piece is skipped and "MM" is put back in front of the others, giving two
            // 45-character frames. Pieces that start with the heartbeat get no prefix. The set
            // keeps arrival order and drops repeats, so a frame received twice in one read is
            // handled once.
            Set<String> set = new LinkedHashSet<>();
            for (int i = 0; i < packetSplicing.length; i++) {
                if (packetSplicing[i] != null && !packetSplicing[i].isEmpty()) {
                    set.add(packetSplicing[i].startsWith(MinaConstant.HEART_BEAT_PACKET) ? packetSplicing[i] : "MM" +
                            packetSplicing[i]);
                    Log.e(TAG, "onReceive: 去重复前" + packetSplicing[i]);
                }
            }
            Log.e(TAG, "onReceive: 去重复后" + set.toString());
            String[] tempArr = set.toArray(new String[set.size()]);
            for (int i = 0; i < tempArr.length; i++) {
                String str = tempArr[i];
                if (str.startsWith("MM")) {
                    if (str.length() == 45) {
                        handleSocketData(str, session);
                    } else if (str.length() > 45) {
                        handleSocketData(str.substring(0, 45), session);
                        if (str.substring(45, str.length()).startsWith(MinaConstant.HEART_BEAT_PACKET)) {
                            session.write(MinaConstant.HEART_BEAT_PACKET);
                        }
                    }
                } else if (str.startsWith(MinaConstant.HEART_BEAT_PACKET)) {
                    session.write(MinaConstant.HEART_BEAT_PACKET);
                }
            }
        }
        // The adapter's default messageReceived runs after every message, whichever branch was
        // taken.
        super.messageReceived(session, message);
    }

    //解析后台指令并且根据不同的指令分发到不同的接收器以待处理
    private void handleSocketData(String msg, IoSession session) {
        // Every caller passes exactly 45 characters, so these fixed offsets stay in range: code is
        // 43–45, pile id 2–20 and mobile 20–31.
        String code = msg.substring(msg.length() - 2);
        String pileId = msg.substring(2, 20);
        String mobile = msg.substring(20, 31);
        // Fields are in hundredths: 001234 becomes 12.34.
        String fee = Arith.div(msg.substring(31, 37), "100", 2);
        String electricity = Arith.div(msg.substring(37, 43), "100", 2);
        // status reads characters 31–43 as one 12-character value, such as the PILE_STATUS_*
        // constants. This is the same span that fee and electricity read.
        String status = msg.substring(msg.length() - 14, msg.length() - 2);
        Intent intent = new Intent();
        if ("02".equals(code)) {
            Log.e(TAG, "onReceive: 后台确认开启充电");
            intent.setAction(MinaConstant.START_CHARGING_SERVER);
        } else if ("03".equals(code)) {
            Log.e(TAG, "后台发送充电信息--桩id: " + pileId + "--手机号: " + mobile + "--充电金额: " + fee +
                    "--充电电量: " + electricity);
            // Code 03 is the only branch that writes back to the server before posting.
            session.write("123");
            intent.setAction(MinaConstant.CHARGING_INFO_SERVER);
            // An empty fee or electricity is sent as "0.00", so subscribers always get a value.
            intent.putExtra("fee", TextUtils.isEmpty(fee) ? "0.00" : fee);
            intent.putExtra("electricity", TextUtils.isEmpty(electricity) ? "0.00" : electricity);
        } else if ("06".equals(code)) {
            Log.e(TAG, "后台主动结束充电--桩id: " + pileId + "--手机号: " + mobile + "--充电金额: " + fee + "--充电电量: "
                    + electricity);
            isStopNormal = true;
            intent.setAction(MinaConstant.STOP_CHARGING_SERVER);
            intent.putExtra("fee", TextUtils.isEmpty(fee) ? "0.00" : fee);
            intent.putExtra("electricity", TextUtils.isEmpty(electricity) ? "0.00" : electricity);
        } else if ("07".equals(code)) {
            Log.e(TAG, "onReceive: 后台回复充电桩状态");
            intent.setAction(MinaConstant.CHECK_PILE_STATUS_SERVER);
            intent.putExtra("status", status);
        } else if ("08".equals(code)) {
            Log.e(TAG, "onReceive: 后台通知用户余额不足");
            intent.setAction(MinaConstant.BALANCE_NOT_ENOUGH);
        } else if ("10".equals(code)) {
            Log.e(TAG, "onReceive: 后台回复预约确认");
            intent.setAction(MinaConstant.ACTION_RESERVE_SERVER);
            intent.putExtra("status", status);
        } else if ("11".equals(code)) {
            Log.e(TAG, "onReceive: 后台回复取消预约确认");
            intent.setAction(MinaConstant.ACTION_CANCEL_RESERVE_SERVER);
        }
        // Posted for every frame; an unrecognized code produces an Intent with no action, and
        // subscribers receive it too.
        EventBus.getDefault().post(intent);
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        super.messageSent(session, message);
    }

    @Override
    public void inputClosed(IoSession session) throws Exception {
        super.inputClosed(session);
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        Log.i(TAG, "连接关闭" + session);
        super.sessionClosed(session);
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        Log.i(TAG, "连接创建" + session);
        super.sessionCreated(session);
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        Log.i(TAG, "连接进入空闲状态" + session);
        super.sessionIdle(session, status);
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        Log.i(TAG, "连接打开" + session);
        super.sessionOpened(session);
    }
}
