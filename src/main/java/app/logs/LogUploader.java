/*
 * Builds a multipart form request for a zip file and sends it through the shared ApiClient,
 * passing the typed reply or the error to an UploadCallback. The archive name is held in
 * currentLogName. generateLogName sets it, and buildUploadBody sends it as both the custom_name
 * field and the file part's name, so it must be generated before uploading.
 */
package app.logs;

import android.text.TextUtils;

import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.http.model.UploadModel;

import e4.ApiClient;
import e4.ErrorInfo;
import e4.ResultCallback;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import logging.AdLogger;
import util.PreferenceUtil;

/**
 * 日志上传
 */
public abstract class LogUploader {

    public static String currentLogName = "";

    /**
     * 上传文件
     */
    public static void upload(String type, String filePath, UploadCallback callback) {
        AdLogger.log("ljy_fix", "uploadLog--->" + filePath);
        //创建访问网络的請求体:log类型、源文件、压缩包命名
        MultipartBody.Builder builder = buildUploadBody(type, filePath);
        // enqueue sends the request asynchronously, and the reply is cast to UploadModel. callback
        // must not be null, since both outcomes call it.
        ApiClient.getInstance().getService().uploadFile(builder.build().parts()).enqueue(new ResultCallback() {
            @Override
            public void onSuccess(BaseModel result) {
                notifySuccess((UploadModel) result);
            }

            @Override
            public void onFailure(ErrorInfo err) {
                callback.onFailure(err);
            }

            public void notifySuccess(UploadModel result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 创建访问网络的請求体:log类型、源文件、压缩包命名
     */
    public static MultipartBody.Builder buildUploadBody(String type, String filePath) {
        File file = new File(filePath);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A null or empty type leaves this field out of the form.
        if (!TextUtils.isEmpty(type)) {
            builder.addFormDataPart("type", type);
        }
        AdLogger.log("LogUpload", "currentUploadLogName :" + currentLogName);
        builder.addFormDataPart("custom_name", currentLogName);
        // OkHttp reads the file when the request body is written, not at this point.
        builder.addFormDataPart("file", currentLogName, RequestBody.create(MediaType.parse("application/zip"), file));
        return builder;
    }

    /**
     * 生成日志压缩包文件名
     */
    public static String generateLogName() {
        // The millisecond stamp keeps names unique within a day, e.g.
        // <namePrefix>_<yyyyMMdd>_<user id>_<millis>.zip.
        currentLogName = LogConfig.namePrefix
                + "_"
                + DateFormats.formatDate("yyyyMMdd")
                + "_"
                + PreferenceUtil.getString(CloudGameApplication.getContext(), "user_id", "000000")
                + "_"
                + System.currentTimeMillis()
                + LogPaths.zipSuffix;
        AdLogger.log("LogUpload", "logName:" + currentLogName);
        return currentLogName;
    }

    public interface UploadCallback {

        void onFailure(ErrorInfo error);

        void onSuccess(UploadModel model);
    }

}
