// Stand-in for the analytics SDK (not served): page pause/resume and event reports. Nothing is collected
// or sent.
package com.dobest.analyticssdk;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class BaseSdk {
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onEvent(Context context, String event, String label, Map<String, String> values) {
    }
}
