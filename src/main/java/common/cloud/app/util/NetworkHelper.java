package common.cloud.app.util;

import android.net.ConnectivityManager;
import android.net.Network;

import logging.AdLogger;

/**
 * The network callback the main screen registers: logs when a network comes and goes.
 */
public class NetworkHelper {
    public static final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            AdLogger.info("NetworkHelper", "network available " + network);
        }

        @Override
        public void onLost(Network network) {
            AdLogger.info("NetworkHelper", "network lost " + network);
        }
    };
}
