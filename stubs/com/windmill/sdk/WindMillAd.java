// Stand-in for the WindMill ad SDK (not served): the SDK entry. It has no ads to give; splash loads
// fail (see WMSplashAd).
package com.windmill.sdk;

import android.content.Context;

public class WindMillAd {
    private static final WindMillAd SHARED = new WindMillAd();

    public static WindMillAd sharedAds() {
        return SHARED;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
    }

    public void setDebugEnable(boolean enable) {
    }

    public void startWithAppId(Context context, String appId) {
    }
}
