/*
 * request records which permissions were granted beforehand, registers a one-time launcher under a
 * fresh key and launches the system dialog. In the result handler, it sorts each requested
 * permission into one of four PermissionResult states, then calls back once with the full map.
 */
package com.client.app.permission;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks the system for permissions from a screen and reports each permission's state.
 */
public class PermissionRequester {

    /**
     * Gets the state of every requested permission, keyed by permission name.
     */
    public interface Callback {
        void onResult(Map<String, PermissionResult> result);
    }

    /**
     * Static, so keys stay distinct across all instances in the process; two live registrations
     * must not share a key.
     */
    private static final AtomicInteger nextKey = new AtomicInteger();

    private final ComponentActivity activity;

    public PermissionRequester(ComponentActivity activity) {
        this.activity = activity;
    }

    public void request(Callback callback, String... permissions) {
        Set<String> grantedBefore = new HashSet<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                grantedBefore.add(permission);
            }
        }
        // The first request in the process uses key permission_requester_1, the next
        // permission_requester_2.
        String key = "permission_requester_" + nextKey.incrementAndGet();
        // A one-element array lets the result lambda reach the launcher it is being registered
        // with.
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // Registering through the registry with an explicit key, rather than
        // registerForActivityResult, lets request be called at any point in the activity's life.
        launcher[0] = activity.getActivityResultRegistry().register(key,
                new ActivityResultContracts.RequestMultiplePermissions(), granted -> {
                    // Unregisters after the one result, which frees the key and drops the
                    // callback.
                    launcher[0].unregister();
                    Map<String, PermissionResult> result = new HashMap<>();
                    for (String permission : permissions) {
                        int state;
                        // The order of checks decides the state. A permission granted before the
                        // dialog reports ALREADY_GRANTED even though the result also marks it
                        // granted, and a refused permission with no rationale to show reports
                        // DENIED_FOREVER.
                        if (grantedBefore.contains(permission)) {
                            state = PermissionResult.ALREADY_GRANTED;
                        } else if (Boolean.TRUE.equals(granted.get(permission))) {
                            state = PermissionResult.GRANTED;
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                            state = PermissionResult.DENIED;
                        } else {
                            state = PermissionResult.DENIED_FOREVER;
                        }
                        result.put(permission, new PermissionResult(state));
                    }
                    callback.onResult(result);
                });
        launcher[0].launch(permissions);
    }
}
