// Stand-in for the BeiZi ad SDK (not served): a splash ad. There is no ad to fill it, so a load
// always fails through onAdFailedToLoad, posted to the main looper as the SDK answers; after
// cancel() nothing is reported.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    /** Error code of a load that found no ad. */
    public static final int ERROR_NO_AD = 3;

    private final AdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cancelled;

    public SplashAd(Context context, View skipView, String adUnitId, AdListener listener, long timeout) {
        this.listener = listener;
    }

    public void loadAd(int width, int height) {
        handler.post(() -> {
            if (!cancelled && listener != null) {
                listener.onAdFailedToLoad(ERROR_NO_AD);
            }
        });
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void show(ViewGroup container) {
    }

    public void setSupportRegionClick(boolean support) {
    }

    public void cancel(Context context) {
        cancelled = true;
    }
}
