package com.helper.web.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import util.PreferenceUtil;

/**
 * Login state, a few settings (in PreferenceUtil's file), web view setup, picked-file paths and
 * upload bodies for the account and web screens.
 */
public class WebViewUtil {

    /**
     * Logged in means a user token is saved.
     */
    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(PreferenceUtil.getString(context, "user_token", ""));
    }

    public static boolean isLoggedIn(Context context) {
        return isLogin(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceUtil.getBoolean(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceUtil.putBoolean(context, key, value);
    }

    /**
     * Ids such as "user_id" are saved as text; the text is read and parsed.
     */
    public static long getLong(Context context, String key, long defValue) {
        String value = PreferenceUtil.getString(context, key, "");
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        return Long.parseLong(value);
    }

    /**
     * MD5 of the text as 32 lower-case hex digits.
     */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setup(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * The file path behind a picked uri: a file uri gives its path, a content uri the media
     * store's data column; null when there is none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }

    public static String getPath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    /**
     * A form body with the file at path as the part named name.
     */
    public static MultipartBody.Builder createMultipartBuilder(String name, String path) {
        File file = new File(path);
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
    }
}
