/*
 * Robolectric tests of the file input in OnlineServiceActivity's web page. chooseFile opens the
 * page on a fixed URL, checks the loaded URL and the mixed-content setting, and calls
 * onShowFileChooser with the given accept types and a recording callback. Image and video types
 * first show a PermissionGuideDialog. Confirming it requests permission, and a grant opens a
 * source dialog offering camera or gallery. Other types go straight to a content picker.
 * Cancelling at any step hands back null, once.
 */
package com.calnelor.cloudgame.main.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.calnelor.cloudgame.dialog.PermissionGuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import com.calnelor.cloudgame.gameplay.R;

@RunWith(RobolectricTestRunner.class)
public class OnlineServiceActivityTest {
    /**
     * Holds every value the page passes to the chooser callback, in order. A null entry means the
     * input was answered with nothing.
     */
    private final List<Uri[]> handedBack = new ArrayList<>();
    private OnlineServiceActivity page;

    /** The page's file input asks for the given types. */
    private void chooseFile(String... acceptTypes) {
        page = Robolectric.buildActivity(OnlineServiceActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OnlineServiceActivity.class).putExtra("params_url", "http://127.0.0.1/service")).setup().get();
        assertEquals("http://127.0.0.1/service", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
        // The method reference makes each callback call append to handedBack.
        ValueCallback<Uri[]> callback = handedBack::add;
        // The params fill only what the chooser reads here, the open mode and the accept types.
        // The other members return null or false.
        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, callback,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return acceptTypes; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return null; }
                });
    }

    /** Through the permission guide and the grant to the source dialog for the type. */
    private AlertDialog sourceDialog(String acceptType) {
        chooseFile(acceptType);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof PermissionGuideDialog);
        // Confirming dismisses the guide and makes the page request a permission. The test grants
        // CAMERA to the application and delivers the result itself, because Robolectric does not
        // answer permission requests on its own.
        guide.findViewById(R.id.tv_confirm).performClick();
        assertFalse(guide.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Idling the main looper runs work the page posts after the result, so the source dialog
        // is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void photoPickAfterPermissionGuideIsHandedBack() {
        AlertDialog source = sourceDialog("image/*");
        // Item 1 is the gallery entry. Picking it starts ACTION_PICK, and the URI in the result
        // data becomes the single element handed back.
        assertEquals("从相册选择", shadowOf(source).getItems()[1].toString());
        shadowOf(source).clickOnItem(1);
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/5");
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, handedBack.get(0));
    }

    @Test
    public void cameraPhotoIsSavedThroughTheFileProviderAndHandedBack() {
        // A fake camera activity is registered for ACTION_IMAGE_CAPTURE so the capture intent
        // resolves. Item 0 then starts capture with EXTRA_OUTPUT under the app's file provider
        // authority. The result carries no data, so the page hands back the output URI it created.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(sourceDialog("image/*")).clickOnItem(0);
        Intent capture = shadowOf(page).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("cn.raldavik.cpc.fileProvider", output.getAuthority());
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{output}, handedBack.get(0));
    }

    @Test
    public void recordedVideoAfterPermissionGuideIsHandedBack() {
        AlertDialog source = sourceDialog("video/*");
        // For video types item 0 is the recording entry. It starts ACTION_VIDEO_CAPTURE, and the
        // URI in the result data is handed back.
        assertEquals("录像", shadowOf(source).getItems()[0].toString());
        shadowOf(source).clickOnItem(0);
        Intent capture = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        Uri video = Uri.parse("content://media/external/video/media/7");
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(video));
        assertArrayEquals(new Uri[]{video}, handedBack.get(0));
    }

    @Test
    public void grantInSettingsOpensTheSourceDialog() {
        chooseFile("image/*");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        // A denied result sends the user to the app's details settings. On return the page checks
        // the permission again rather than the result code, so RESULT_CANCELED still opens the
        // source dialog once CAMERA is granted. Nothing has been handed back yet.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(page).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(handedBack.isEmpty());
    }

    @Test
    public void inputsWithoutOrWithOtherTypesAreAnswered() {
        // With no accept types the callback is answered at once with null. A type other than image
        // or video skips the guide and starts ACTION_GET_CONTENT.
        chooseFile();
        assertEquals(1, handedBack.size());
        assertNull(handedBack.get(0));
        chooseFile("application/pdf");
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void cancelledFilePickHandsBackNothing() {
        chooseFile("*/*");
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(page).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(1, handedBack.size());
        assertNull(handedBack.get(0));
    }

    @Test
    public void refusingTheGuideHandsBackNothing() {
        chooseFile("image/*");
        Dialog guide = ShadowDialog.getLatestDialog();
        // Cancelling the guide closes it and answers the input with null once, without requesting
        // any permission.
        guide.findViewById(R.id.tv_cancel).performClick();
        assertFalse(guide.isShowing());
        assertEquals(1, handedBack.size());
        assertNull(handedBack.get(0));
    }
}
