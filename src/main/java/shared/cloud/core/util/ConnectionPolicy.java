package shared.cloud.core.util;

import com.calnelor.live.util.NetworkUtil;

/**
 * Decides whether the websocket may connect: not while the device has no network.
 */
public class ConnectionPolicy {
    private static final ConnectionPolicy INSTANCE = new ConnectionPolicy();

    public static ConnectionPolicy getInstance() {
        return INSTANCE;
    }

    public boolean isBlocked() {
        return !NetworkUtil.INSTANCE.isNetworkAvailable();
    }
}
