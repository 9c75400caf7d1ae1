package com.client.app.permission;

/**
 * The state of one permission after a PermissionRequester request.
 */
public class PermissionResult {

    public static final int DENIED = 1;
    public static final int GRANTED = 2;
    /** Refused and the system will not ask again. */
    public static final int DENIED_FOREVER = 3;
    /** Was already granted before the request. */
    public static final int ALREADY_GRANTED = 4;

    public final int state;

    public PermissionResult(int state) {
        this.state = state;
    }
}
