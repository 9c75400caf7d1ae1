/*
 * Thin static wrappers over android.util.Log: log, debug and d all write at debug level, info at
 * info level, and error at error level.
 */
package logging;

import android.util.Log;

/**
 * The app's log lines (Android log).
 */
public class AdLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(Throwable throwable) {
        // String.valueOf turns a null message into the text "null", so Log.e still gets a string.
        Log.e("AdLogger", String.valueOf(throwable.getMessage()), throwable);
    }
}
