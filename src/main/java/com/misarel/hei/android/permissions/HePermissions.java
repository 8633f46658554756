/*
 * Asks for runtime permissions in two steps. request answers at once when every permission is
 * already granted; otherwise it stores the permissions and callback in static fields and calls
 * requestPermissions. The static onRequestPermissionsResult later matches the answer by
 * REQUEST_CODE, splits the results into granted and denied lists and calls the stored callback.
 * Only one request can be pending, because a new request overwrites the static pair.
 * gotoPermissionSettings opens the app's system settings page.
 */
package com.misarel.hei.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: HePermissions.with(activity).permission(...).request(callback). The answer
 * comes back through the activity's onRequestPermissionsResult, which the game hands to
 * HeSDKCoreHelper.
 */
public class HePermissions {
    /** The request code of the SDK's permission requests. */
    public static final int REQUEST_CODE = 0x4845;

    private static String[] pendingPermissions;
    private static OnPermission pendingCallback;

    private final Activity activity;
    /**
     * Empty until permission() is called; a request with no permissions counts as all granted and
     * answers hasPermission with an empty list and true.
     */
    private String[] permissions = new String[0];

    private HePermissions(Activity activity) {
        this.activity = activity;
    }

    public static HePermissions with(Activity activity) {
        return new HePermissions(activity);
    }

    public HePermissions permission(String[] permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    /** Answers at once when all are granted; otherwise asks the player. */
    public void request(OnPermission callback) {
        if (isHasPermission(activity, permissions)) {
            callback.hasPermission(Arrays.asList(permissions), true);
            return;
        }
        pendingPermissions = permissions;
        pendingCallback = callback;
        // Activity.requestPermissions and checkSelfPermission below exist from API level 23.
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    /** The player's answer to the SDK's request; other requests are left alone. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        OnPermission callback = pendingCallback;
        // Other request codes, and answers that arrive after the callback was used, are ignored,
        // so the stored callback runs at most once per request.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // Cleared before the callbacks run, so a new request made from inside a callback keeps its
        // own pending callback.
        pendingCallback = null;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            for (String permission : denied) {
                // shouldShowRequestPermissionRationale returning false after a denial means the
                // player chose not to be asked again; one such permission makes never true for the
                // whole list.
                never |= !activity.shouldShowRequestPermissionRationale(permission);
            }
            // A mixed answer calls both methods, noPermission first; e.g. if a and b are asked and
            // only a is granted, the calls are noPermission([b], …) and then hasPermission([a],
            // false).
            callback.noPermission(denied, never);
        }
        if (!granted.isEmpty()) {
            // all compares the granted count with the stored request's size, not with the
            // permissions array passed in here.
            callback.hasPermission(granted, granted.size() == pendingPermissions.length);
        }
    }

    public static boolean isHasPermission(Context context, String[] permissions) {
        // A null array counts as granted.
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens this app's page in the system settings. */
    public static void gotoPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
