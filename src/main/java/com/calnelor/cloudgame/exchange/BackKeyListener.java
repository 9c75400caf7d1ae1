/*
 * Lets a back key press step back inside the activity's WebView. When there is no page history it
 * returns false, so the key goes on to the activity's usual handling.
 */
package com.calnelor.cloudgame.exchange;

import android.view.KeyEvent;
import android.view.View;

import com.calnelor.cloudgame.exchangetime.ExchangeTimeActivity;

/**
 * The back key walks the page history first.
 */
public class BackKeyListener implements View.OnKeyListener {
    private final ExchangeTimeActivity activity;

    public BackKeyListener(ExchangeTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Checking for ACTION_DOWN keeps one press, which sends both a down and an up event, from
        // going back twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && activity.webView.canGoBack()) {
            activity.webView.goBack();
            return true;
        }
        return false;
    }
}
