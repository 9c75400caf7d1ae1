/*
 * The ad is laid into a bare FrameLayout that fills the whole content. The load-failure callback
 * and the close callback both lead to openMain, and key presses are offered to the screen ad
 * first.
 */
package com.calnelor.cloudgame;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.calnelor.cloudgame.ad.AdManager;
import com.calnelor.cloudgame.main.MainActivity;

import app.ads.AdEventListener;
import app.ads.AdProvider;

/**
 * The launcher: shows the open-screen ad (AdManager), then opens the main screen once the ad
 * closes or none could be loaded.
 */
public class SplashActivity extends BaseActivity {
    private final AdManager adManager = new AdManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout adContainer = new FrameLayout(this);
        setContentView(adContainer);
        adManager.init(getApplication(), false, getLifecycle());
        adManager.showAd(this, adContainer, new AdEventListener() {
            @Override
            public void onLoadFailed() {
                openMain();
            }

            @Override
            public void onClose() {
                openMain();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the ad returns true, the key is consumed and super.onKeyDown is not called. When
        // there is no screen ad yet, or the ad returns false, the key goes on as usual.
        AdProvider ad = adManager.getScreenAd();
        return (ad != null && ad.dispatchKeyEvent(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    private void openMain() {
        // finish removes the splash, so going back from the main screen does not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
