// Stand-in for the analytics SDK (not served): page pause/resume reports. Nothing is collected
// or sent.
package com.dobest.analyticssdk;

import android.app.Activity;

public class BaseSdk {
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
