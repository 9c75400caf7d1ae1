/*
 * Wraps the per-uid counters of TrafficStats; getUid supplies this app's own uid to pass to the
 * two byte getters.
 */
package app.util;

import android.content.Context;
import android.net.TrafficStats;

/**
 * Bytes received and sent by an app uid.
 */
public class TrafficStatsUtil {

    public static long getRxBytes(int uid) {
        return TrafficStats.getUidRxBytes(uid);
    }

    public static long getTxBytes(int uid) {
        return TrafficStats.getUidTxBytes(uid);
    }

    public static int getUid(Context context) {
        return context.getApplicationInfo().uid;
    }
}
