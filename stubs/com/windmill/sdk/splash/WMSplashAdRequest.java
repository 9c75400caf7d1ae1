// Stand-in for the WindMill ad SDK (not served): a splash ad request.
package com.windmill.sdk.splash;

import java.util.Map;

public class WMSplashAdRequest {
    final String placementId;
    public boolean disableAutoHideAd;

    public WMSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
