package common.cloud.app.crash;

import android.content.Context;
import android.util.Log;

import app.logs.LogManager;

/**
 * Writes an uncaught exception's stack trace to the day's log file, then hands it to the handler
 * that was installed before (which ends the process).
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static UncaughtExceptionHandler installed;
    private final Thread.UncaughtExceptionHandler previous;

    private UncaughtExceptionHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static synchronized void init(Context context) {
        if (installed == null) {
            installed = new UncaughtExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogManager.writeLogEntry("crash in " + thread.getName() + "\n" + Log.getStackTraceString(throwable));
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
