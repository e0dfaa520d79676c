/*
 * Wraps one connected socket: start launches a reader thread, and send writes strings back. The
 * reader decodes each chunk it reads as UTF-8 and passes it to the owning TcpClient. When the
 * stream ends or a read fails, run marks the connection down, closes the socket and then calls
 * onDisconnect once at the end of that run.
 */
package com.norsavan.app.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 一条已建立的Socket连接：接收线程把每次读到的数据原样交给TcpClient.onReceive，
 * 流结束或出错时回调onDisconnect。数据是不加分隔符的文本。
 */
public class SocketTransceiver implements Runnable {
    private final Socket socket;
    private final TcpClient client;
    private final InputStream in;
    private final OutputStream out;
    private volatile boolean connected;

    SocketTransceiver(Socket socket, TcpClient client) throws IOException {
        this.socket = socket;
        this.client = client;
        this.in = socket.getInputStream();
        this.out = socket.getOutputStream();
    }

    void start() {
        connected = true;
        new Thread(this, "SocketTransceiver").start();
    }

    void stop() {
        connected = false;
        try {
            // Closing the socket also makes a read blocked in run fail, which ends the reader
            // thread.
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Synchronized so that writes coming from several threads cannot interleave their bytes on the
     * stream.
     */
    synchronized boolean send(String s) {
        try {
            out.write(s.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void run() {
        byte[] buf = new byte[1024];
        try {
            int n;
            while ((n = in.read(buf)) != -1) {
                client.onReceive(this, new String(buf, 0, n, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on end of stream and on read errors alike. connected is already false before the
        // callback runs, so onDisconnect sees isConnected() as false.
        stop();
        client.onDisconnect(this);
    }
}
