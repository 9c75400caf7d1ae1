// Stand-in for the WindMill ad SDK (not served): a splash ad. There is no ad to fill it, so a load
// always fails through onSplashAdFailToLoad, posted to the main looper as the SDK answers; after
// destroy() nothing is reported.
package com.windmill.sdk.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.windmill.sdk.WindMillError;

public class WMSplashAd {
    /** Error code of a load that found no ad. */
    public static final int ERROR_NO_AD = 204;

    private final WMSplashAdRequest request;
    private final WMSplashAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void loadAdAndShow(ViewGroup container) {
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onSplashAdFailToLoad(new WindMillError(ERROR_NO_AD, "no ad"), request.placementId);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
