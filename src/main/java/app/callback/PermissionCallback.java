package app.callback;

import java.util.List;

/**
 * Result of a permission request made through PermissionHelper. Implement the calls you need.
 */
public interface PermissionCallback {

    /**
     * Some permissions were granted; all is true when every requested one was.
     */
    default void onPermissionGranted(List<String> permissions, boolean all) {
    }

    /**
     * Some permissions were refused; never is true when one of them may not be asked for again.
     */
    default void onPermissionDenied(List<String> permissions, boolean never) {
    }

    /**
     * Always called last, with the granted permissions and whether all were granted.
     */
    default void onPermissionResult(List<String> permissions, boolean allGranted) {
    }
}
