/*
 * Chooses where logs are cached: the app's external cache when both storage permissions are
 * granted and external storage is mounted or built in, otherwise the internal cache.
 */
package app.logs;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.PermissionChecker;

import com.calnelor.cloudgame.application.CloudGameApplication;

public abstract class StorageUtils {

    /**
     * 获取缓存目录
     */
    public static String getLogCacheDir(Context context) {
        String cachePath;
        // Example: with permissions granted but a removable card unmounted, both storage checks
        // fail and the internal cache is used.
        if (hasStoragePermission() && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable())) {
            cachePath = context.getExternalCacheDir().getAbsolutePath();
        } else {
            cachePath = context.getCacheDir().getAbsolutePath();
        }
        return cachePath;
    }

    /**
     * 读写sd卡权限
     */
    public static boolean hasStoragePermission() {
        // Both read and write must be granted; either one alone returns false.
        return PermissionChecker.checkSelfPermission(CloudGameApplication.getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PermissionChecker.PERMISSION_GRANTED &&
                PermissionChecker.checkSelfPermission(CloudGameApplication.getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PermissionChecker.PERMISSION_GRANTED;
    }

}
