package com.norsavan.app.socket;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketUtil {

    /**
     * 判断服务器是否断开连接
     *
     * @param socket
     * @return
     */
    public static Boolean isServerClose(Socket socket) {
        Boolean socketIsClose;
        try {
            // Any exception from sending one urgent byte is taken as a closed connection.
            socket.sendUrgentData(0);//发送1个字节的紧急数据，默认情况下，服务器端没有开启紧急数据处理，不影响正常通信
            socketIsClose = false;
        } catch (Exception e) {
            socketIsClose = true;
        }
        return socketIsClose;
    }

    /**
     * 重连socket
     *
     * @param socket
     * @return the connected socket, which the caller keeps in place of the old one
     */
    public static Socket resetSocket(Socket socket, String ip, int port) {
        // Retries without delay or limit until the probe on the socket succeeds.
        while (isServerClose(socket)) {
            try {
                socket = new Socket(ip, port);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                System.out.println("正在重连....");
                e.printStackTrace();
            }
        }
        return socket;
    }
}
