/*
 * Looks up the permissions of a request type, asks the system for them through a one-time activity
 * result registration, and reports the granted and denied lists to a PermissionCallback. The four
 * static maps share the same type keys and are filled once in the static block. Only type 3 has
 * entries, so requestPermission needs a type that is present in permissions.
 */
package app.permission;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.callback.PermissionCallback;

/**
 * Permission requests by type. Each type has the permissions it asks for and the title, text and
 * icon the guide dialog shows before asking (type 3: camera).
 */
public class PermissionHelper {

    public static final Map<Integer, String> titles = new HashMap<>();
    public static final Map<Integer, String> contents = new HashMap<>();
    public static final Map<Integer, Integer> icons = new HashMap<>();
    /**
     * Private, so callers pick a type rather than raw permission names; requestPermission has no
     * fallback for a type missing here.
     */
    private static final Map<Integer, String[]> permissions = new HashMap<>();
    /**
     * Counter for registry keys, so each call registers under a fresh key even while an earlier
     * request is still open.
     */
    private static final AtomicInteger nextKey = new AtomicInteger();

    static {
        titles.put(3, "相机权限");
        contents.put(3, "拍照上传图片需要使用相机，请允许访问相机");
        icons.put(3, android.R.drawable.ic_menu_camera);
        permissions.put(3, new String[]{Manifest.permission.CAMERA});
    }

    /**
     * Asks the system for the permissions of the type (at once if all are already granted) and
     * hands the outcome to callback.
     */
    public static void requestPermission(ComponentActivity activity, int type, PermissionCallback callback) {
        String[] wanted = permissions.get(type);
        String key = "permission_helper_" + nextKey.incrementAndGet();
        // A one-element array lets the result lambda reach the launcher, which is only assigned
        // after register returns.
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // A registration made without a LifecycleOwner can happen at any point in the activity's
        // life, but it is not removed automatically; the callback does that itself.
        launcher[0] = activity.getActivityResultRegistry().register(key,
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    // Unregistered on the first result, so each launcher serves exactly one
                    // request.
                    launcher[0].unregister();
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    boolean never = false;
                    // Each permission is re-read from the system rather than from the result map.
                    for (String permission : wanted) {
                        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                            granted.add(permission);
                        } else {
                            denied.add(permission);
                            // After a denial, false from the rationale check is taken as no
                            // further prompt being possible; one such permission sets never for
                            // the whole call.
                            never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                        }
                    }
                    // Callback order: granted if any, then denied if any, then onPermissionResult
                    // every time. Example: camera refused with no rationale gives
                    // onPermissionDenied([CAMERA], true), then onPermissionResult([], false).
                    if (!granted.isEmpty()) {
                        callback.onPermissionGranted(granted, denied.isEmpty());
                    }
                    if (!denied.isEmpty()) {
                        callback.onPermissionDenied(denied, never);
                    }
                    callback.onPermissionResult(granted, denied.isEmpty());
                });
        launcher[0].launch(wanted);
    }
}
