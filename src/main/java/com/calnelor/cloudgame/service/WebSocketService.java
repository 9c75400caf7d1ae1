/*
 * Runs as a started, sticky service that asks SocketManager to connect when it starts and when a
 * connect event arrives. A disconnect event closes the socket and then schedules connectSocket on
 * the main looper after RECONNECT_MS, so the socket opens again 5000 ms later. Every connect
 * attempt goes through connectSocket, which does nothing while ConnectionPolicy reports blocked.
 */
package com.calnelor.cloudgame.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.raldavik.cpc.R;
import events.SocketStateEvent;
import shared.cloud.core.socket.SocketManager;
import shared.cloud.core.util.ConnectionPolicy;

/**
 * Service that keeps the socket connected. It also connects or disconnects when a SocketStateEvent
 * is posted on the default EventBus; a socket that drops connects again after a short delay.
 */
public class WebSocketService extends Service {
    private static final long RECONNECT_MS = 5_000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so that removeCallbacks gets the same Runnable instance that was posted; a
     * fresh method reference each time would not match it.
     */
    private final Runnable reconnect = this::connectSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending reconnect so it cannot run after the service is destroyed.
        handler.removeCallbacks(reconnect);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketStateEvent event) {
        if (event.connect) {
            connectSocket();
        } else {
            disconnectSocket();
            // Removing first keeps at most one reconnect queued, so repeated disconnect events
            // restart the 5 s wait instead of stacking attempts.
            handler.removeCallbacks(reconnect);
            handler.postDelayed(reconnect, RECONNECT_MS);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From API 26 on, the service runs in the foreground under a silent IMPORTANCE_NONE
        // channel with notification id 100. Creating a channel that already exists does not add a
        // second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("com.calnelor.cloudgame_channel", "service_channel", NotificationManager.IMPORTANCE_NONE);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.calnelor.cloudgame_channel");
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            builder.setSmallIcon(R.mipmap.pc_tab_select);
            startForeground(100, builder.build());
        }
        connectSocket();
        // START_STICKY asks the system to recreate the service after it is killed. This calls
        // onStartCommand again with a null intent, which connects again.
        return START_STICKY;
    }

    public static void disconnectSocket() {
        SocketManager.getInstance().disconnect();
    }

    public final void connectSocket() {
        if (ConnectionPolicy.getInstance().isBlocked()) {
            return;
        }
        SocketManager.getInstance().connect();
    }
}
