/*
 * An Android Service that owns one MinaThread. The thread is created in onCreate, connected to
 * MinaConstant's host and port when a bound client calls SocketBinder.connect, and disconnected in
 * onDestroy. Clients reach the service instance through the binder's getService.
 */
package com.norsavan.app.third.mina;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Describe : Mina协议长连接服务
 */

public class MinaService extends Service {

    private static final String TAG = "MinaService";
    private MinaThread minaThread;
    private SocketBinder binder;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "service on onBind");
        // A new SocketBinder is made on each onBind; every binder drives the same minaThread.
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
        minaThread = new MinaThread();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "Service is on destroy");
        minaThread.disconnect();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public class SocketBinder extends Binder {

        public MinaService getService() {
            return MinaService.this;
        }

        public void connect() {
            // Connecting is only reachable through the binder, so the service must be bound first;
            // onCreate has already run by then, so minaThread is set.
            minaThread.connect(MinaConstant.HOST_IP, MinaConstant.PORT);
        }
    }
}
