package debuglog;

import android.util.Log;

/**
 * Debug lines of the game screen (Android log, tag "DebugLog").
 */
public class DebugLog {

    public static void write(String msg) {
        Log.d("DebugLog", msg);
    }

    public static void print(String msg) {
        Log.d("DebugLog", msg);
    }
}
