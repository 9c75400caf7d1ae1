/*
 * Shows a web page, whose URL comes in the "params_url" extra, inside a bridge-enabled WebView,
 * and answers the page's file-upload requests. onShowFileChooser keeps the page's callback in
 * filePathCallback and sets fileChooserMode from the first accept type. Image and video requests
 * check camera permission, then show a dialog offering capture or gallery, while any other type
 * opens a generic content picker. onActivityResult sorts results by request code (1 photo capture,
 * 2 gallery pick, 3 video capture, 4 generic file), passes the URI to the stored callback and
 * clears it. Cancels, refusals and non-OK results answer null through cancelFileChooser.
 */
package com.calnelor.cloudgame.main.info;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.calnelor.cloudgame.BaseActivity;
import com.calnelor.cloudgame.R;
import com.calnelor.cloudgame.dialog.PermissionGuideDialog;
import com.calnelor.cloudgame.dialog.BaseDialog;
import com.calnelor.cloudgame.main.info.jsBridge.InfoBridgeWebView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jsbridge.BridgeHandler;
import jsbridge.BridgeCallback;

import permission.PermissionChecker;

import app.permission.PermissionHelper;
import com.helper.web.util.WebViewUtil;
import app.shared.core.util.StatusBarUtil;
import util.PreferenceUtil;

import app.util.ResourceUtils;

import app.callback.PermissionCallback;

/**
 * Permission outcomes come back through the PermissionResultListener methods below, which resume
 * or release the pending upload.
 */
public class OnlineServiceActivity extends BaseActivity implements View.OnClickListener, PermissionChecker.PermissionResultListener {

    public InfoBridgeWebView webView;
    public TextView pageText;
    public String url;

    public static final String externalDcimPath = Environment.getExternalStorageDirectory() + "/DCIM";
    /**
     * Stored in fileChooserMode; only image and video modes reopen the source dialog after camera
     * permission is settled.
     */
    private static final int FILE_CHOOSER_MODE_IMAGE = 1;
    private static final int FILE_CHOOSER_MODE_VIDEO = 2;
    private static final int FILE_CHOOSER_MODE_FILE = 3;

    /**
     * The page's pending upload callback; at most one is held, and every path that settles it
     * calls onReceiveValue and then sets it to null.
     */
    public ValueCallback filePathCallback;
    /**
     * Set by openCamera before capture starts and read in onActivityResult case 1, because the
     * camera writes to this URI and its result intent carries no data.
     */
    public Uri cameraImageUri;
    public int fileChooserMode;
    public PermissionGuideDialog permissionDialog;

    public final long weekMillis = 604800000L;

    public boolean permissionRequestPending;

    /** Opens the web page at url (extra "params_url"). */
    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, OnlineServiceActivity.class).putExtra("params_url", url));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.c_ffffff);
        setContentView(R.layout.activity_info_delail_view);
        initWebView();
    }

    private void initWebView() {

        // No null check: a missing extra leaves url null, and it is passed to loadPage as it is.
        url = getIntent().getStringExtra("params_url");

        findViewById(R.id.id_back).setOnClickListener(this);

        pageText = findViewById(R.id.id_page_text);

        pageText.setText("");

        webView = findViewById(R.id.web_view);

        // Messages the page sends over the bridge reach BridgeMessageHandler, which answers by
        // matching the message text.
        webView.setDefaultHandler(new BridgeMessageHandler());

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {

                // A request with no accept types is settled at once. cancelFileChooser answers any
                // older pending callback, and the new one gets null directly without being stored.
                if (null == fileChooserParams.getAcceptTypes() || fileChooserParams.getAcceptTypes().length <= 0) {

                    cancelFileChooser();
                    filePathCallback.onReceiveValue(null);

                    return true;
                }

                // A second chooser request can arrive while one is pending, so the old callback is
                // answered with null before it is replaced.
                if (OnlineServiceActivity.this.filePathCallback != null) {

                    OnlineServiceActivity.this.filePathCallback.onReceiveValue(null);
                }

                OnlineServiceActivity.this.filePathCallback = filePathCallback;

                if (fileChooserParams.getAcceptTypes()[0].equals("image/*")) {
                    fileChooserMode = FILE_CHOOSER_MODE_IMAGE;
                    requestCameraForPhoto();
                } else if (fileChooserParams.getAcceptTypes()[0].equals("video/*")) {
                    fileChooserMode = FILE_CHOOSER_MODE_VIDEO;
                    requestCameraForVideo();
                } else {
                    fileChooserMode=FILE_CHOOSER_MODE_FILE;
                    Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // Request code 4 sends the result to the shared picker branch in
                    // onActivityResult.
                    startActivityForResult(intent,4);
                }

                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // Every navigation loads in this same WebView, and returning true keeps it from
                // being handed to another app.
                OnlineServiceActivity.this.webView.loadUrl(url);

                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setDomStorageEnabled(true);

        // HTTP subresources on an HTTPS page are blocked.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        WebViewUtil.setup(webView);
        webView.loadPage(url);

        // Back first walks the WebView history. Only ACTION_DOWN is checked, so one press moves
        // one step, and returning false lets the activity handle back once there is no history.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (keyCode == KeyEvent.KEYCODE_BACK && OnlineServiceActivity.this.webView.canGoBack()) {

                        OnlineServiceActivity.this.webView.goBack();

                        return true;
                    }
                }

                return false;
            }
        });
    }


    /**
     * Shares request code 2 with openImagePicker, because both results are read the same way from
     * data.getData().
     */
    public final void openVideoPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }


    /**
     * File.createTempFile adds a random part to the prefix, so repeated captures do not collide.
     * If getExternalFilesDir returns null, createTempFile falls back to the default temporary
     * directory.
     */
    public final File createImageFile() throws IOException {

        String timeStamp = new SimpleDateFormat("")
                .format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Calling this again with no pending callback does nothing, so every cancel path can call it
     * freely.
     */
    public final void cancelFileChooser() {

        if (null != filePathCallback) {

            filePathCallback.onReceiveValue(null);

            filePathCallback = null;
        }
    }

    public final void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    /**
     * Returns without launching anything if no camera app resolves the intent or the temp file
     * cannot be created.
     */
    public final void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                //创建拍摄照片后要保存的临时文件
                photoFile = createImageFile();
            } catch (IOException ignored) {
            }
            if (photoFile != null) {
                //创建于FileProvider关联的Uri保存拍摄的照片
                cameraImageUri = FileProvider.getUriForFile(this,
                        "cn.raldavik.cpc.fileProvider", photoFile);

                // With EXTRA_OUTPUT the camera writes the full image to the file instead of
                // returning it in the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                //启动拍摄功能
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    /**
     * 展示资源选择器
     */
    public final void showSourceDialog(final int mode) {
        // Index 0 is always capture and index 1 is always pick; any mode other than image gets the
        // video labels.
        final String[] items = mode == FILE_CHOOSER_MODE_IMAGE ? new String[]{"拍照", "从相册选择"} : new String[]{"录像", "选择视频"};
        new AlertDialog.Builder(this)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelFileChooser();
                    }
                })
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (mode == FILE_CHOOSER_MODE_IMAGE) {
                                    openCamera();
                                } else if (mode == FILE_CHOOSER_MODE_VIDEO) {
                                    // The video capture result comes back under request code 3,
                                    // and its URI is read from data.getData().
                                    startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 3);
                                }
                                break;
                            case 1:
                                if (mode == FILE_CHOOSER_MODE_IMAGE) {
                                    openImagePicker();
                                } else if (mode == FILE_CHOOSER_MODE_VIDEO) {
                                    openVideoPicker();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * The dialog is built once and reused, but its callback is set again on each show.
     */
    public final void showPermissionDialog() {

        if (permissionDialog == null) {
            permissionDialog = new PermissionGuideDialog(this, 3);
        }

        // On confirm, the permission request with code 3 goes out through PermissionHelper. On
        // cancel, the pending upload is released.
        permissionDialog.setCallback(new BaseDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                permissionDialog.dismiss();
                PermissionHelper.requestPermission(OnlineServiceActivity.this, 3, new PermissionCallback() {
                    @Override
                    public void onPermissionResult(List permissions, boolean allGranted) {
                    }
                });
            }

            @Override
            public void onCancel() {
                permissionDialog.dismiss();
                cancelFileChooser();
            }
        });

        permissionDialog.show();
    }

    public final void requestCameraForPhoto() {

        // Camera permission is checked before the dialog appears, because the dialog offers
        // capture as well as gallery.
        if (PermissionChecker.checkPermission(this, Manifest.permission.CAMERA)) {

            showSourceDialog(FILE_CHOOSER_MODE_IMAGE);
        } else {

            showPermissionDialog();

        }
    }

    public final void requestCameraForVideo() {

        if (PermissionChecker.checkPermission(this, Manifest.permission.CAMERA)) {

            showSourceDialog(FILE_CHOOSER_MODE_VIDEO);
        } else {

            showPermissionDialog();

        }
    }

    /**
     * When an intent reaches this running instance, its URL replaces the stored one and loads in
     * the existing WebView.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        url = intent.getStringExtra("params_url");

        webView.loadPage(url);
    }

    /**
     * The on-screen back button mirrors the hardware back key: it steps back through web history
     * first, then closes the activity.
     */
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.id_back:

                if (webView.canGoBack()) {

                    webView.goBack();
                } else {

                    finish();
                }

                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {

        // Generic file mode never waits on camera permission, so it is left alone here.
        if (fileChooserMode == FILE_CHOOSER_MODE_IMAGE || fileChooserMode == FILE_CHOOSER_MODE_VIDEO) {

            showSourceDialog(fileChooserMode);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, PermissionChecker.PermissionRequestCallback callback) {

        // When the flag is set, it is cleared and the upload released. Otherwise the supplied
        // callback's onReject runs and a toast points to the camera setting.
        if (permissionRequestPending) {

            permissionRequestPending = false;

            cancelFileChooser();

        } else {

            if (callback != null) {

                callback.onReject(requestCode);
                Toast.makeText(this, ResourceUtils.getString(R.string.setting_request_camera), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPermissionRequestSkipped(int requestCode) {

        // Stores the skip time in milliseconds under this preference key, then releases the
        // upload.
        PreferenceUtil.putLong(this, "LAST_REQUEST_SERVICE_PER_TIME", System.currentTimeMillis());

        cancelFileChooser();
    }

    /**
     * Static, so it holds no reference to the activity. Only "onPageFinished" and "getNewData" get
     * a fixed reply, and any other message is logged without an answer.
     */
    public static class BridgeMessageHandler implements BridgeHandler {

        @Override
        public void handle(String data, BridgeCallback callback) {

            Log.i("OnlineServiceActivity", "接收html发送给Java的消息（通过data的值区分是哪个消息）：" + data);

            if (data.equals("onPageFinished")) {

                if (callback != null) {

                    callback.onResult("这个是onPageFinished方法执行后js发送给java消息后，java回调给js的初始值");
                }
            } else if (data.equals("getNewData")) {

                if (callback != null) {

                    callback.onResult("这个是js发送给java消息后返回的数据");
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 208 is handled before the resultCode check, because its outcome is read
        // from the current camera permission: still denied releases the upload, and granted
        // reopens the source dialog.
        if (requestCode == 208) {

            if (!PermissionChecker.checkPermission(this, Manifest.permission.CAMERA)) {

                cancelFileChooser();
            } else {

                if (fileChooserMode == FILE_CHOOSER_MODE_IMAGE || fileChooserMode == FILE_CHOOSER_MODE_VIDEO) {

                    showSourceDialog(fileChooserMode);
                }
            }
            return;
        }

        // Any cancelled or failed activity result settles the pending upload with null.
        if (resultCode != RESULT_OK) {

            cancelFileChooser();
            return;
        }

        switch (requestCode) {

            case 1:

                if (null != filePathCallback) {

                    // The URI comes from openCamera, not from data, because the capture wrote to
                    // EXTRA_OUTPUT.
                    filePathCallback.onReceiveValue(new Uri[]{cameraImageUri});
                    filePathCallback = null;
                }
                break;

            case 2:
            case 3:
            case 4:

                if (null != filePathCallback) {

                    // A picker result with no intent or no URI answers null rather than an array
                    // holding null.
                    filePathCallback.onReceiveValue(data == null || data.getData() == null ? null : new Uri[]{data.getData()});
                    filePathCallback = null;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {

        if (webView != null) {

            // The page is blanked and its history cleared, then the view is detached from its
            // parent before destroy. The field is nulled so later calls see no WebView.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the raw results to PermissionChecker, with this activity as the listener for the
        // outcome.
        PermissionChecker.handleRequestResult(this, requestCode, permissions, grantResults, this);
    }
}
