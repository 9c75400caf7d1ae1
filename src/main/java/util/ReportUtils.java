package util;

import android.content.Context;

import com.dobest.analyticssdk.BaseSdk;

import java.util.Map;

/**
 * Reports a statistics event (name, label, values) to the analytics SDK.
 */
public class ReportUtils {
    public static void report(Context context, String event, String label, Map<String, String> values) {
        BaseSdk.onEvent(context, event, label, values);
    }
}
