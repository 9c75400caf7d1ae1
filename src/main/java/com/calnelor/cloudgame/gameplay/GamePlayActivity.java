/*
 * Runs the game-play screen on top of BaseGamePlayActivity. onCreate makes the window fullscreen
 * and keeps the screen on, takes Wi-Fi locks, starts the game from the GamePlayConfigBean extra
 * and registers for clipboard changes. Clipboard text goes to the stream while the activity is in
 * the foreground, and again whenever the window regains focus. For together-play modes above 0
 * other than 5, play status 1 is reported at once and then every five minutes. onDestroy stops
 * that loop and reports status 0, then releases the game and the locks.
 */
package com.calnelor.cloudgame.gameplay;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.bean.GamePlayConfigBean;

import api.SessionApi;
import logging.AdLogger;
import app.logs.LogManager;
import e4.ApiClient;
import e4.ErrorInfo;
import e4.ResultCallback;
import util.ClipboardUtils;

public class GamePlayActivity extends BaseGamePlayActivity implements ClipboardManager.OnPrimaryClipChangedListener {

    private SessionApi sessionApi = ApiClient.getInstance().getRetrofit().create(SessionApi.class);
    private ClipboardManager clipboardManager;
    /**
     * The low-latency lock is only created on API 29 and above, so it can stay null;
     * releaseWifiLocks checks both.
     */
    private WifiManager.WifiLock lowLatencyWifiLock,highPerfWifiLock;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set true in onResume and false in onPause; onPrimaryClipChanged forwards nothing while it is
     * false.
     */
    private boolean isForeground;

    private void registerClipboardListener() {
        try {
            // Any failure here is logged and the activity carries on without clipboard updates.
            clipboardManager = (ClipboardManager) CloudGameApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.addPrimaryClipChangedListener(this);
        } catch (Exception e) {
            AdLogger.error(e);
        }
    }

    /**
     * Re-enters startKeepAlive, which posts this method again, forming the repeating status loop.
     */
    private void keepAlive() {
        startKeepAlive();
    }

    private void acquireWifiLocks() {
        WifiManager wifiManager =(WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        try {
            // Creata wifi lock
            highPerfWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,
                    "Moonlight High Perf Lock");
            // Without reference counting a single release drops the lock, however many times
            // acquire ran.
            highPerfWifiLock.setReferenceCounted(false);
            highPerfWifiLock.acquire();

            // This lock on the other hand requires API 29
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                lowLatencyWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_LOW_LATENCY,
                        "Moonlight Low Latency Lock");
                lowLatencyWifiLock.setReferenceCounted(false);
                lowLatencyWifiLock.acquire();
            }
        } catch (SecurityException e) {
            AdLogger.error(e);
        }
    }

    private void releaseWifiLocks() {
        if (lowLatencyWifiLock != null) {
            lowLatencyWifiLock.release();
        }
        if (highPerfWifiLock != null) {
            highPerfWifiLock.release();
        }
    }

    private void startKeepAlive() {
        // 300000 ms is five minutes. The next run is posted before the request, so the loop
        // continues whether or not the call succeeds; both results are ignored.
        handler.postDelayed(this::keepAlive, 300000);
        sessionApi.updatePlayStatus(gameConfig.getConnectCode(),1).enqueue(new ResultCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {

            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return handleDispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so this stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_game_play);
        acquireWifiLocks();
        // The together-play check below reads gameConfig, so it has to stay after
        // initGamePlay.
        GamePlayConfigBean gameConfig = (GamePlayConfigBean) getIntent().getSerializableExtra("game_play_config");
        initGamePlay(gameConfig);
        registerClipboardListener();
        LogManager.logMemoryInfo("android OS versionName>>>" + Build.VERSION.RELEASE + ">>>versionCode>>>" + Build.VERSION.SDK_INT);
        // Keep-alive runs only for together-play modes above 0, excluding 5. For example, mode 3
        // starts it, while 0 and 5 do not.
        if (gameConfig.getTogetherPlayMode()>0&&gameConfig.getTogetherPlayMode()!=5){
            startKeepAlive();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clipboardManager.removePrimaryClipChangedListener(this);
        releaseGame();
        if (gameConfig.getTogetherPlayMode()>0&&gameConfig.getTogetherPlayMode()!=5){
            // Clearing every pending message on the handler stops the five-minute keep-alive
            // before status 0 is sent.
            handler.removeCallbacksAndMessages(null);
            sessionApi.updatePlayStatus(gameConfig.getConnectCode(),0).enqueue(new ResultCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel result) {

                }

                @Override
                public void onError(ErrorInfo errorInfo) {

                }
            });
        }
        releaseWifiLocks();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the new extras.
        setIntent(intent);
        GamePlayConfigBean gameConfig = (GamePlayConfigBean) intent.getSerializableExtra("game_play_config");
        updateGamePlay(gameConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
        onGamePause();
    }

    @Override
    public void onPrimaryClipChanged() {
        if (!clipboardManager.hasText()) {
            return;
        }
        // Changes made while in the background are dropped here; onWindowFocusChanged sends the
        // clipboard again when focus returns.
        if (!isForeground) return;
        String content = clipboardManager.getText().toString();
        sendClipboardText(content);
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        onGameResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        refreshWindowState();

        AdLogger.debug("playerCp","onWindowFocusChanged1--->hasFocus");

        if(hasFocus) {
            AdLogger.debug("playerCp","onWindowFocusChanged2--->hasFocus");
            // Sends whatever the clipboard holds on regaining focus, covering changes that
            // onPrimaryClipChanged skipped.
            String content= ClipboardUtils.getClipboardText(this);
            sendClipboardText(content);
        }
    }
}
