/*
 * Measures and empties the internal and external cache directories of the application context.
 * Size walks both trees recursively and adds file lengths; clearing removes every entry
 * depth-first but leaves the two top directories in place, so getCacheSize after clearCache
 * reports what could not be removed.
 */
package shared.app.core.cache;

import android.content.Context;

import com.calnelor.cloudgame.application.CloudGameApplication;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache directories (internal and external).
 */
public class CacheUtil {

    /** Megabytes, two decimals. */
    public static String getCacheSize() {
        Context context = CloudGameApplication.getContext();
        // getExternalCacheDir can return null when external storage is unavailable; size treats
        // null as 0.
        long bytes = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        // Divides by 1024 × 1024, so 3145728 bytes gives "3.00".
        return String.format(Locale.US, "%.2f", bytes / 1048576f);
    }

    public static void clearCache() {
        Context context = CloudGameApplication.getContext();
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, so its own length is counted; directories sum
        // their children.
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    /** Empties a directory, keeping it. */
    private static void delete(File dir) {
        // Null directory or a plain file yields no children and nothing happens.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Recursing first empties a subdirectory, since File.delete removes only empty
            // directories.
            delete(child);
            child.delete();
        }
    }
}
