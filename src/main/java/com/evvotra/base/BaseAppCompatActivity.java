package com.evvotra.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.evvotra.permission.GetPermissionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the last screen that registered itself, a log/request tag, and
 * runtime permission requests.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
    private static final int REQUEST_RUNTIME_PERMISSIONS = 1001;

    public static Activity activity;

    protected String TAG = getClass().getSimpleName();

    private GetPermissionResult permissionResult;

    /**
     * Requests the permissions of the list that are not granted yet. The result is reported once
     * through getPermissionResult: at once when all are already granted, otherwise when the user
     * has answered (success only if every requested permission was granted).
     */
    public void runtimePermissionManager(Activity activity, List<String> permissions, GetPermissionResult getPermissionResult) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !missing.contains(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            getPermissionResult.resultPermissionSuccess();
            return;
        }
        permissionResult = getPermissionResult;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_RUNTIME_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_RUNTIME_PERMISSIONS || permissionResult == null) {
            return;
        }
        GetPermissionResult result = permissionResult;
        permissionResult = null;
        // An empty result means the request was cancelled.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            result.resultPermissionSuccess();
        } else {
            result.resultPermissionRevoked();
        }
    }
}
