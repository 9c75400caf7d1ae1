// Stand-in for the BeiZi ad SDK (not served): the SDK entry. It has no ads to give; splash loads
// fail (see SplashAd).
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {
    public static void init(Context context, String appId) {
    }
}
