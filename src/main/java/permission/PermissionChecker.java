package permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Permission checks and the outcome of a permission request. A refused permission can be granted
 * in the app's system settings page, opened for result with request code 208.
 */
public class PermissionChecker {
    public static final int REQUEST_SETTINGS = 208;

    public static boolean checkPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** An empty result (the request was interrupted) counts as skipped. */
    public static void handleRequestResult(Activity activity, int requestCode, String[] permissions, int[] grantResults,
                                           PermissionResultListener listener) {
        if (grantResults.length == 0) {
            listener.onPermissionRequestSkipped(requestCode);
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionDenied(requestCode, code -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)), REQUEST_SETTINGS));
                return;
            }
        }
        listener.onPermissionGranted(requestCode);
    }

    public interface PermissionResultListener {
        void onPermissionGranted(int requestCode);

        void onPermissionDenied(int requestCode, PermissionRequestCallback callback);

        void onPermissionRequestSkipped(int requestCode);
    }

    public interface PermissionRequestCallback {
        void onReject(int requestCode);
    }
}
