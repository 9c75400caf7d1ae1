/*
 * While disabled, zip reports failure at once on the caller's thread. Otherwise it starts a new
 * thread that writes each regular file directly inside srcDir as a top-level entry of destZip. On
 * that thread the callback gets start, one countdown per listed entry, then the result.
 */
package zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the files of a directory into one archive on a background thread.
 */
public class ZipManager {
    /**
     * Starts false, so zip fails until setEnabled(true). volatile makes a change from another
     * thread visible to the next call.
     */
    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        ZipManager.enabled = enabled;
    }

    /** onResult gets the archive path on success, else the source directory. */
    public static void zip(String srcDir, String destZip, ZipCallback callback) {
        if (!enabled) {
            callback.onResult(false, srcDir);
            return;
        }
        new Thread(() -> {
            callback.onStart();
            File[] files = new File(srcDir).listFiles();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destZip))) {
                // Counts every listed entry, directories included, so progress ends at 0, e.g. 3
                // files and 1 subfolder report 3, 2, 1, 0. A missing directory lists null and
                // counts as zero.
                int left = files == null ? 0 : files.length;
                for (File file : files == null ? new File[0] : files) {
                    // Subdirectories and their contents are not archived, but they still count
                    // down below.
                    if (file.isFile()) {
                        out.putNextEntry(new ZipEntry(file.getName()));
                        try (InputStream in = new FileInputStream(file)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        out.closeEntry();
                    }
                    callback.onProgress(--left);
                }
                out.finish();
                callback.onResult(true, destZip);
            } catch (IOException e) {
                // Any I/O failure reports the source directory, the same result as the disabled
                // case.
                callback.onResult(false, srcDir);
            }
        }).start();
    }
}
