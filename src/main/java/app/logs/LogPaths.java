/*
 * Fixes the log directory layout once, at class load, from whichever cache directory StorageUtils
 * picks at that moment.
 */
package app.logs;

import com.calnelor.cloudgame.application.CloudGameApplication;

import java.io.File;

/**
 * 日志路径常量
 */
public abstract class LogPaths {

    /**
     * Has no trailing separator, while appDir, uploadDir and logDir each end with one, so file
     * names are appended to them directly.
     */
    public static final String baseDir;
    public static final String appDir;
    public static final String uploadDir;
    public static final String logDir;
    public static String txtSuffix;
    public static String zipSuffix;

    static {
        //日志基础文件目录
        baseDir = StorageUtils.getLogCacheDir(CloudGameApplication.getContext()) + File.separator + "lingwocpc";
        //app文件目录
        appDir = baseDir + File.separator;
        //上传的文件压缩包目录
        uploadDir = appDir + "upload" + File.separator;
        //log文件目录
        logDir = appDir + "log" + File.separator;
        //日志后缀
        txtSuffix = ".txt";
        //zip后缀
        zipSuffix = ".zip";
    }

}
