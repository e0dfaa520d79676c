/*
 * Abstract TCP client whose subclass supplies the four callbacks. connect reserves a single
 * attempt under the object lock, then opens the socket on a pooled thread. On success it publishes
 * a SocketTransceiver whose reader thread drives onReceive and onDisconnect. send and disconnect
 * act on whichever transceiver was published last; a failed connect leaves the previous one in the
 * field.
 */
package com.norsavan.app.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TCP客户端：连接与发送都在后台线程进行，收到的数据按读到的段回调onReceive。
 * 回调都不在主线程：onConnect在连接线程，onReceive/onDisconnect在接收线程。
 */
public abstract class TcpClient {
    /**
     * Timeout in milliseconds, passed to Socket.connect.
     */
    private static final int CONNECT_TIMEOUT = 5000;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private volatile SocketTransceiver transceiver;
    private volatile boolean connecting = false;

    /**
     * 异步连接；正在连接或已连接时忽略
     */
    public void connect(final String host, final int port) {
        synchronized (this) {
            // The check and the flag share the lock, so two concurrent calls cannot both start an
            // attempt.
            if (connecting || isConnected()) {
                return;
            }
            connecting = true;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SocketTransceiver t;
                try {
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                    t = new SocketTransceiver(socket, TcpClient.this);
                } catch (IOException e) {
                    connecting = false;
                    onConnectFailed();
                    return;
                }
                // Published before start, so isConnected is true by the time onConnect runs.
                // connecting is cleared only after that, so connect calls made in between are
                // still ignored.
                transceiver = t;
                t.start();
                connecting = false;
                onConnect(t);
            }
        });
    }

    public void disconnect() {
        SocketTransceiver t = transceiver;
        if (t != null) {
            t.stop();
        }
    }

    public boolean isConnected() {
        SocketTransceiver t = transceiver;
        return t != null && t.isConnected();
    }

    /**
     * 在后台线程写出并等待结果；未连接或写出失败时返回false
     */
    public boolean send(final String s) {
        final SocketTransceiver t = transceiver;
        if (t == null || !t.isConnected()) {
            return false;
        }
        try {
            // Blocks the caller until the pooled thread finishes the write. An interrupt, or an
            // exception from the task, is reported as false.
            return executor.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return t.send(s);
                }
            }).get();
        } catch (Exception e) {
            return false;
        }
    }

    public abstract void onConnect(SocketTransceiver transceiver);

    public abstract void onConnectFailed();

    public abstract void onReceive(SocketTransceiver transceiver, String s);

    /**
     * 连接断开（对方关闭、出错或disconnect）后在接收线程调用，可以阻塞并重新connect
     */
    public abstract void onDisconnect(SocketTransceiver transceiver);
}
