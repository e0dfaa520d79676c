/*
 * Holds one Apache MINA client connection. connect builds a NIO connector with a pass-through
 * String codec and MinaClientHandler, then starts an asynchronous connect whose listener stores
 * the session on success; a failure is only logged. The connector field doubles as the guard:
 * while it is non-null, further connect calls are ignored, and only disconnect clears it. So after
 * a failed attempt, disconnect must be called before connecting again. disconnect closes the
 * session at once and disposes of the connector.
 */
package com.norsavan.app.third.mina;

import android.util.Log;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * Describe : Mina长连接。连接在Mina的IO线程中建立，收到的每段数据原样作为String交给MinaClientHandler，
 * 写出的String不加分隔符。
 */

public class MinaThread {
    private static final String TAG = "MinaThread";

    private NioSocketConnector connector;
    /**
     * Written on MINA's IO thread by the connect listener and read from callers' threads, hence
     * volatile. It stays null until the connect completes successfully.
     */
    private volatile IoSession session;

    public void connect(String host, int port) {
        if (connector != null) {
            return;
        }
        connector = new NioSocketConnector();
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ChunkCodecFactory()));
        connector.setHandler(new MinaClientHandler());
        connector.connect(new InetSocketAddress(host, port)).addListener(new IoFutureListener<ConnectFuture>() {
            @Override
            public void operationComplete(ConnectFuture future) {
                if (future.isConnected()) {
                    session = future.getSession();
                } else {
                    Log.e(TAG, "连接失败", future.getException());
                }
            }
        });
    }

    public void disconnect() {
        if (session != null) {
            session.closeNow();
            session = null;
        }
        if (connector != null) {
            connector.dispose();
            connector = null;
        }
    }

    /**
     * 不分帧：收到多少就交出多少，粘包由MinaClientHandler处理
     */
    private static class ChunkCodecFactory implements ProtocolCodecFactory {
        private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
            @Override
            public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
                // Whatever is passed to session.write is sent as the UTF-8 bytes of its
                // toString(), so objects that are not Strings are accepted as well.
                out.write(IoBuffer.wrap(message.toString().getBytes(StandardCharsets.UTF_8)));
            }
        };
        private final ProtocolDecoder decoder = new ProtocolDecoderAdapter() {
            @Override
            public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
                // Consumes everything currently buffered, so each decoded String is exactly what
                // one read delivered.
                byte[] bytes = new byte[in.remaining()];
                in.get(bytes);
                out.write(new String(bytes, StandardCharsets.UTF_8));
            }
        };

        @Override
        public ProtocolEncoder getEncoder(IoSession session) {
            // The same encoder and decoder instances serve every session; neither keeps any
            // per-session state.
            return encoder;
        }

        @Override
        public ProtocolDecoder getDecoder(IoSession session) {
            return decoder;
        }
    }
}
