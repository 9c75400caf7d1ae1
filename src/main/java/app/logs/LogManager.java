/*
 * Keeps a per-day text log on device storage, clears it at most once a day, and zips and uploads
 * it on request. Writes go through a lazily built shared thread pool, but writeLogEntry waits for
 * each result, so callers block until the entry is on disk. cleanOldLogs records the check time in
 * lastCheckTime. deleteLogs or LogDeleteTask later stores that time under "delete_log_date", once
 * deletion ends or when there is nothing to delete. zipAndUploadLogs chains the zip step into
 * LogUploader, and each step appends a numbered progress line through writeLogEntry.
 */
package app.logs;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.http.model.UploadModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import zip.ZipCallback;
import zip.ZipManager;
import e4.ErrorInfo;
import logging.AdLogger;
import util.PreferenceUtil;

public abstract class LogManager extends LogPaths {

    /**
     * Epoch milliseconds of the latest cleanOldLogs check. It is stored as the delete date once a
     * cleanup finishes, and stays zero until cleanOldLogs first runs.
     */
    public static long lastCheckTime;
    /**
     * Created on the first writeLogEntry call under the class lock, then kept and shared by every
     * later write.
     */
    public static ScheduledExecutorService executor;

    public static void deleteFile(File file) {
        deleteRecursively(file);
    }

    public static long getLastCheckTime() {
        return lastCheckTime;
    }

    /**
     * 删除日志文件
     */
    public static void deleteLogs(LogDeleteCallback callback) {
        // Removes the whole base directory, so the log folder, the upload folder and any zip
        // archives written directly into appDir all go together.
        File file = new File(baseDir);
        if (file.exists()) {
            // Deletion runs off the main thread; the callback and the saving of the date happen
            // later in LogDeleteTask.onPostExecute.
            new LogDeleteTask(callback).execute(file);
        } else {
            if (callback != null) {
                callback.onResult(0);
            }
            // Having nothing to delete still counts as a finished cleanup, so the daily interval
            // restarts from this check. This stores lastCheckTime, which cleanOldLogs sets just
            // before calling here.
            PreferenceUtil.putLong(CloudGameApplication.getContext(), "delete_log_date", lastCheckTime);
        }
    }

    /**
     * 每天删除日志文件
     */
    public static void cleanOldLogs(LogDeleteCallback callback) {
        // This is zero when no deletion was ever saved, so the first call always deletes: now
        // minus zero is far above one day.
        long lastDeleteTime = PreferenceUtil.getLong(CloudGameApplication.getContext(), "delete_log_date", 0L);
        lastCheckTime = System.currentTimeMillis();
        // 24*60*60*1000 = 86,400,000 ms, one day, well inside int range. Example: with the last
        // delete at T, a check at T + 23 h reports 0 to the callback, while a check at T + 25 h
        // starts deletion.
        if ((lastCheckTime - lastDeleteTime) >= (24 * 60 * 60 * 1000)) {
            deleteLogs(callback);
        } else {
            if (callback != null) {
                callback.onResult(0);
            }
        }
    }

    public static void deleteRecursively(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory. Failed
        // deletes are ignored, so leftovers remain without any report.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error; only the directory itself is then tried,
            // which fails if it still holds files.
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }

    public static boolean writeLogEntry(final String msg) {
        // Guards lazy creation so two first callers cannot each build a pool.
        synchronized (LogManager.class) {
            if (executor == null) {
                executor = Executors.newScheduledThreadPool(5);
            }
        }
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    File dir = new File(logDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Uses one file per day and user, e.g. logDir + <namePrefix>_<yyyyMMdd>_<user
                    // id>_step.txt, with "000000" as the user id when none is saved. The date is
                    // read at write time, so a new day starts a new file.
                    String path = logDir
                            + LogConfig.namePrefix
                            + "_"
                            + DateFormats.formatDate("yyyyMMdd")
                            + "_"
                            + PreferenceUtil.getString(CloudGameApplication.getContext(), "user_id", "000000")
                            + "_step"
                            + txtSuffix;
                    File file = new File(path);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Append mode keeps the day's earlier entries.
                    FileOutputStream fos = new FileOutputStream(file, true);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
                    try {
                        StringBuilder sb = new StringBuilder();
                        // Each entry is two lines: a yyyy-MM-dd HH:mm:ss stamp, then the message.
                        sb.append(DateFormats.formatDate("yyyy-MM-dd HH:mm:ss")).append("\n").append(msg).append("\n");
                        outputStreamWriter.write(sb.toString());
                        outputStreamWriter.flush();
                    } finally {
                        // Closing the writer also closes fos.
                        outputStreamWriter.close();
                    }
                    return Boolean.TRUE;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }
        };
        Future<Boolean> future = executor.submit(callable);
        try {
            // get blocks the calling thread until the write finishes. An interruption or a task
            // exception returns false.
            return future.get();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void logMemoryInfo(String from) {
        ActivityManager manager = (ActivityManager) CloudGameApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        // from is joined with no separator, e.g. "A" gives "AisLowMemory:false;".
        String msg = from + "isLowMemory:" + memoryInfo.lowMemory + ";";
        // Bytes are divided by 1,048,576 (2^20) with truncation, e.g. 3,221,225,472 bytes gives
        // 3072MB.
        msg += "totalMem:" + memoryInfo.totalMem / 1048576L + "MB;";
        msg += "availMem:" + memoryInfo.availMem / 1048576L + "MB;";
        msg += "threshold:" + memoryInfo.threshold / 1048576L + "MB;";
        AdLogger.log("log_report", "source-->" + msg);
        writeLogEntry(msg);
    }

    /**
     * 压缩并上传日志
     */
    public static void zipAndUploadLogs() {
        ZipManager.setEnabled(true);
        // generateLogName runs while the arguments are evaluated, so currentLogName is set before
        // the upload below reads it.
        ZipManager.zip(logDir, appDir + LogUploader.generateLogName(), new ZipCallback() {
            @Override
            public void onStart() {
                writeLogEntry("1.日志压缩开始");//日志埋点
            }

            @Override
            public void onProgress(int notDeletedNum) {
            }

            @Override
            public void onResult(boolean isSuccess, String rootFile) {
                writeLogEntry("2.日志压缩成功");//日志埋点
                AdLogger.log("log_report", "ZipManager is success:" + isSuccess);
                if (isSuccess) {//压缩成功后，开始上传
                    writeLogEntry("3.调用日志上传");//日志埋点
                    // appDir + currentLogName is the same path the archive was zipped to above.
                    LogUploader.upload("log", appDir + LogUploader.currentLogName, new LogUploader.UploadCallback() {
                        @Override
                        public void onSuccess(UploadModel model) {
                            // A reply without a url is treated as a failed upload even though the
                            // request itself succeeded.
                            if (!TextUtils.isEmpty(model.data.url)) {
                                writeLogEntry("4.日志上传成功");//日志埋点
                                AdLogger.log("log_report", "upload is success.url is:" + model.data.url);
                            } else {
                                writeLogEntry("5.日志上传失败，url为空");//日志埋点
                                AdLogger.log("log_report", "upload is failed.");
                            }
                        }

                        @Override
                        public void onFailure(ErrorInfo error) {
                            writeLogEntry("6.日志上传失败：" + error.getMessage());//日志埋点
                        }
                    });
                } else {
                    AdLogger.log("log_report", "文件压缩失败");
                    writeLogEntry("7.文件压缩失败：" + rootFile);//日志埋点
                }
            }
        });
    }

    public interface LogDeleteCallback {

        /**
         * @param code 0没删除，1成功，2失败
         */
        void onResult(int code);
    }

    /**
     * Deletes each given file or tree on a background thread and reports on the main thread.
     */
    public static class LogDeleteTask extends AsyncTask<File, Void, Boolean> {

        public LogDeleteCallback callback;

        public LogDeleteTask(LogDeleteCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(File... params) {
            for (File file : params) {
                deleteFile(file);
            }
            // deleteRecursively reports no errors, so this result is TRUE after every run.
            return Boolean.TRUE;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The delete date is saved whether or not a callback was supplied.
            if (callback != null) {
                if (result) {
                    AdLogger.log("LogFile", "日志删除成功！");
                    callback.onResult(1);
                } else {
                    callback.onResult(2);
                }
            }
            // Saving the time makes cleanOldLogs skip deletion for the next 24 hours.
            if (result) {
                PreferenceUtil.putLong(CloudGameApplication.getContext(), "delete_log_date", getLastCheckTime());
            }
        }

    }
}
