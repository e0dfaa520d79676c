/*
 * Runs a bound Android service that owns one TCP client to the charging server, reconnects it, and
 * turns the server's text frames into Intents posted on the EventBus. Callers bind, get a
 * SocketBinder, connect through it and send command strings with sendData, which reconnects on
 * demand. Incoming text reaches the client's onReceive, which answers heartbeats, splits joined
 * frames and hands each 45-character "MM" frame to handleSocketData, which picks an action by the
 * trailing reply code. The static isStopNormal flag, set by a stop-charging reply or by exhausted
 * retries, keeps onDisconnect from reconnecting.
 */
package com.norsavan.app.socket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.norsavan.app.utils.Arith;
import com.norsavan.app.utils.SPUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class SocketService extends Service {
    private final static String TAG = "SocketService";

    /**
     * Static, so shared with other classes; cleared on each successful connect.
     */
    public static boolean isStopNormal = false;//是否是正常停止
    /**
     * Set while sendData's retry loop runs, cleared when it reconnects or posts SERVER_ERROR.
     */
    public static boolean isReconnect = false;//是否是重连中

    /**
     * Replaced on every onBind and null until a client binds; onConnect sends through it.
     */
    private SocketBinder binder;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "service on onBind");
        binder = new SocketBinder();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "service on onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "service on onCreate");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "Service is on destroy");
        client.disconnect();
    }

    /**
     * The binder and both reconnect loops all work on this single client instance.
     */
    private TcpClient client = new TcpClient() {

        @Override
        public void onConnect(SocketTransceiver transceiver) {
            Log.e("Socket-TCPClient---", "连接成功");
            SocketService.isStopNormal = false;
            // A stored CHARGING_STATUS of true means a charge was running, so after a 500 ms pause
            // the continue-charging command, built with the cached pile id, is sent to resume the
            // session.
            if (getApplicationContext() != null && (Boolean) SPUtils.getInstance(getApplicationContext(), "SP_Cdy").get("CHARGING_STATUS", false)) {//判断APP是否有正在充电的记录
                try {
                    Thread.sleep(500);
                    binder.sendData(SocketConstant.getCommandStr(getApplicationContext(), SocketConstant.CODE_CONTINUE_CHARGING_APP));//告诉服务器，APP还未充完电
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onDisconnect(SocketTransceiver transceiver) {
            Log.e("SocketService--", "连接断开--isStopNormal--" + SocketService.isStopNormal);
            // Only an unexpected drop reconnects; a stop-charging reply or an exhausted retry run
            // sets isStopNormal first.
            if (!SocketService.isStopNormal) {//非正常断开，尝试重连
                // Up to 16 rounds with 1.5 s sleeps, about 24 s in all; a round leaves the loop
                // once connected, otherwise calls connect again with the configured host and port.
                for (int i = 0; i <= 15; i++) {
                    try {
                        Thread.sleep(1500);
                        if (client.isConnected()) {
                            break;
                        } else {
                            connect(SocketConstant.HOST_IP, SocketConstant.PORT);//尝试重连
                        }
                        // If the socket is still closed after the last attempt, the stop is marked
                        // normal so no further reconnect starts, and SERVER_ERROR goes to EventBus
                        // subscribers.
                        if (i == 15) {//重试结束，到达服务器异常状态
                            if (!client.isConnected()) {
                                isStopNormal = true;
                                EventBus.getDefault().post(new Intent(SocketConstant.SERVER_ERROR));//发送Socket错误通知
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onConnectFailed() {
            Log.e("Socket-TCPClient---", "连接失败");
        }

        @Override
        public void onReceive(SocketTransceiver transceiver, String s) {
            Log.e("SocketService---", "接收信息--" + s);
            // Checks run in order: exact matches, then one 45-character frame, then longer text
            // treated as joined frames; shorter text matching none of these is dropped.
            if ("not find".equals(s)) {
                EventBus.getDefault().post(new Intent(SocketConstant.NOT_FOUND));
            } else if (SocketConstant.HEART_BEAT_PACKET.equals(s)) {//服务器发来的心跳包，原样回复
                Log.e("SocketService", "onReceive: 服务器发送心跳包");
                client.send(SocketConstant.HEART_BEAT_PACKET);
            } else if (s.startsWith("MM") && s.length() == 45) {//APP正常数据包  固定长度   包头：MM
                handleSocketData(s);
            } else if (s.length() > 45) {//解决数据包粘贴在一起的问题
                // Splitting on "MM" removes the header, so pieces are re-prefixed below; for
                // "MM"+A+"MM"+B the split yields "", A and B, and the empty piece is skipped.
                String[] socketData = s.split("MM");
                /**
                 * 去重处理
                 */
                Set<String> socketHashSet = new LinkedHashSet<>();
                for (int i = 0; i < socketData.length; i++) {
                    if (socketData[i] != null && !socketData[i].isEmpty()) {
                        // The LinkedHashSet keeps arrival order while collapsing identical frames
                        // into one; a piece beginning with the heartbeat gets no "MM" prefix.
                        socketHashSet.add(socketData[i].startsWith(SocketConstant.HEART_BEAT_PACKET) ? socketData[i] : "MM" + socketData[i]);
                        Log.e(TAG, "onReceive: 去重复前" + socketData[i]);
                    }
                }
                Log.e(TAG, "onReceive: 去重复后" + socketHashSet.toString());

                String[] newSocketDatas = new String[socketHashSet.size()];
                newSocketDatas = socketHashSet.toArray(newSocketDatas);//处理后的socket数据

                for (int i = 0; i < newSocketDatas.length; i++) {
                    String socketOne = newSocketDatas[i];
                    if (socketOne.startsWith("MM")) {
                        // Exactly 45 characters is one complete frame; a prefixed piece shorter
                        // than 45 is ignored.
                        if (socketOne.length() == 45) {
                            handleSocketData(socketOne);
                        } else if (socketOne.length() > 45) {
                            // A longer piece is a frame with extra text appended: the first 45
                            // characters are decoded and the rest is answered only if it begins
                            // with the heartbeat.
                            handleSocketData(socketOne.substring(0, 45));

                            String socketHeart = socketOne.substring(45, socketOne.length());
                            if (socketHeart.startsWith(SocketConstant.HEART_BEAT_PACKET)) {
                                client.send(SocketConstant.HEART_BEAT_PACKET);
                            }
                        }
                    } else if (socketOne.startsWith(SocketConstant.HEART_BEAT_PACKET)) {//服务器发来的心跳包，原样回复
                        client.send(SocketConstant.HEART_BEAT_PACKET);
                    }
                }
            }
        }
    };

    /**
     * 收到服务器信息
     * 2~20:桩id
     * 20~31:手机号
     * 31~37:金额
     * 37~43:电量
     * 倒数14~倒数2:状态
     * 最后2位:指令码
     *
     * @param msg
     */
    private void handleSocketData(String msg) {
        // The reply code is the last two characters. In a
        // 45-character frame the status slice is characters 31 to 43, the same span as money and
        // electricity.
        String replyCode = msg.substring(msg.length() - 2);
        String socketId = msg.substring(2, 20);
        String phone = msg.substring(20, 31);
        // Leading zeros are stripped, so an all-zero field becomes empty and the next lines turn
        // it into "0.00"; for example "001234" becomes "1234", then 1234 / 100 = 12.34.
        String pileMoney = msg.substring(31, 37).replaceFirst("^0*", "");
        String pileElectric = msg.substring(37, 43).replaceFirst("^0*", "");
        String pileStatus = msg.substring(msg.length() - 14, msg.length() - 2);
        pileMoney = TextUtils.isEmpty(pileMoney) ? "0.00" : pileMoney;
        pileElectric = TextUtils.isEmpty(pileElectric) ? "0.00" : pileElectric;
        // The field in hundredths is divided by 100 as a double, then passed through Arith.div
        // with divisor "1" and scale 2 to give the string stored in the extras.
        pileMoney = Arith.div(String.valueOf(Double.parseDouble(pileMoney) / 100), "1", 2);
        pileElectric = Arith.div(String.valueOf(Double.parseDouble(pileElectric) / 100), "1", 2);
        Intent intent = new Intent();
        if ("02".equals(replyCode)) {//后台确认开始充电
            Log.e(TAG, "onReceive: 后台确认开启充电");
            intent.setAction(SocketConstant.START_CHARGING_SERVER);
        } else if ("03".equals(replyCode)) {//充电信息
            Log.e(TAG, "后台发送充电信息--桩id: " + socketId + "--手机号: " + phone + "--充电金额: " + pileMoney + "--充电电量: " + pileElectric);
            // Sends the literal "123" back on each charging-info frame before posting it.
            client.send("123");
            intent.setAction(SocketConstant.CHARGING_INFO_SERVER);
            intent.putExtra("fee", pileMoney);
            intent.putExtra("electricity", pileElectric);
        } else if ("06".equals(replyCode)) {//结束充电
            Log.e(TAG, "后台主动结束充电--桩id: " + socketId + "--手机号: " + phone + "--充电金额: " + pileMoney + "--充电电量: " + pileElectric);
            // Marks the coming disconnect as normal so onDisconnect will not retry.
            isStopNormal = true;//正常停止，断开后不重连
            intent.setAction(SocketConstant.STOP_CHARGING_SERVER);
            intent.putExtra("fee", pileMoney);
            intent.putExtra("electricity", pileElectric);
        } else if ("07".equals(replyCode)) {//后台发送充电桩状态 000000000000：正常 999999999999：故障
            Log.e(TAG, "onReceive: 后台回复充电桩状态");
            intent.setAction(SocketConstant.CHECK_PILE_STATUS_SERVER);
            intent.putExtra("status", pileStatus);
        } else if ("08".equals(replyCode)) {//后台通知用户余额不足
            Log.e(TAG, "onReceive: 后台通知用户余额不足");
            intent.setAction(SocketConstant.BALANCE_NOT_ENOUGH);
        } else if ("09".equals(replyCode)) {//后台确认继续充电
            Log.e(TAG, "onReceive: 后台确认继续充电");
            intent.setAction(SocketConstant.ACTION_CONTINUE_CHARGING_SERVER);
        } else if ("10".equals(replyCode)) {//后台回复预约确认
            Log.e(TAG, "onReceive: 后台回复预约确认");
            intent.setAction(SocketConstant.ACTION_RESERVE_SERVER);
            intent.putExtra("status", pileStatus);
        } else if ("11".equals(replyCode)) {//后台回复取消预约确认
            Log.e(TAG, "onReceive: 后台回复取消预约确认");
            intent.setAction(SocketConstant.ACTION_CANCEL_RESERVE_SERVER);
        }
        // Posted for every frame, even when the reply code matches no branch, in which case the
        // Intent carries no action.
        EventBus.getDefault().post(intent);
    }

    public class SocketBinder extends Binder {
        public SocketService getService() {
            return SocketService.this;
        }

        public boolean isConnected() {
            return client.isConnected();
        }

        public void connect() {
            Log.e(TAG, "SOCKET-CONNECT");
            client.connect(SocketConstant.HOST_IP, SocketConstant.PORT);
        }

        public void disconnect() {
            client.disconnect();
        }

        /**
         * Returns true when the data went out on an open connection or after a successful
         * reconnect; false when the send fails, reconnecting fails or the thread is interrupted.
         * It blocks the calling thread with sleeps.
         */
        public boolean sendData(String data) {
            boolean sendResult = true;
            if (client.isConnected()) {
                sendResult = client.send(data);
            } else {
                // Waits one second first; only if the client is still closed does the retry loop
                // start.
                try {
                    Thread.sleep(1000);
                    if (!client.isConnected()) {
                        isReconnect = true;
                        // Each attempt calls connect and waits 1.5 s; the loop ends early on
                        // success, and at the fifth failed attempt it posts SERVER_ERROR and
                        // stops, so at most five attempts run.
                        for (int i = 1; i <= 15; i++) {
                            connect();//尝试重新连接socket
                            Thread.sleep(1500);
                            if (client.isConnected()) {//重新连接成功，直接发送数据
                                isReconnect = false;
                                // A reconnect followed by a failed send breaks out and falls
                                // through to return false.
                                if (client.send(data)) {
                                    return sendResult;
                                }
                                break;
                            }
                            if (i == 5) {//重试5次，到达服务器异常状态
                                if (!client.isConnected()) {
                                    isStopNormal = true;
                                    isReconnect = false;
                                    EventBus.getDefault().post(new Intent(SocketConstant.SERVER_ERROR));//发送Socket错误通知
                                    break;
                                }
                            }
                        }
                        // Reached after any break from the loop, whether the send failed or
                        // retries ran out.
                        return false;
                    } else {
                        sendResult = client.send(data);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return sendResult;
        }
    }
}
