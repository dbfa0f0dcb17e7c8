/*
 * Wraps XXPermissions for checks, requests, the permanent-denial test and the jump to the app's
 * permission settings. mediaPermissions picks the right set for the platform level, so callers
 * never name media permissions themselves. A flag in the preferences file named permission records
 * whether media permissions were asked for; it changes only through setIsRequestedMediaPermission,
 * so callers must set it after asking.
 */
package com.garlalin.base.lib.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.garlalin.base.lib.app.BaseApplication;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

/**
 * Permission checks and requests through XXPermissions. The media permissions are the three
 * READ_MEDIA ones from Android 13 on and the storage read permission before it.
 */
public class PermissionsUtils {

    /**
     * The reader and the writer below must use this same file and key.
     */
    private static final String KEY_REQUESTED_MEDIA = "requested_media_permission";

    /**
     * Builds a new array on each call. From Android 13 (TIRAMISU) the three READ_MEDIA permissions
     * take the place of the storage read permission.
     */
    private static String[] mediaPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static boolean hasPermission(Context context, String... permissions) {
        return XXPermissions.isGranted(context, permissions);
    }

    public static boolean hasMediaPermission(Context context) {
        return hasPermission(context, mediaPermissions());
    }

    public static void requestPermission(Context context, OnPermissionCallback callback, String... permissions) {
        // Returns before the user answers; the callback receives the outcome later.
        XXPermissions.with(context).permission(permissions).request(callback);
    }

    public static void requestMediaPermission(Context context, OnPermissionCallback callback) {
        requestPermission(context, callback, mediaPermissions());
    }

    public static boolean isPermanentDenied(Activity activity, String... permissions) {
        return XXPermissions.isPermanentDenied(activity, permissions);
    }

    public static void startPermissionActivity(Context context, String... permissions) {
        // Opens the settings page for these permissions, where the user can grant what a dialog
        // can no longer ask for.
        XXPermissions.startPermissionActivity(context, permissions);
    }

    /**
     * Whether the media permissions were asked for before; kept across starts.
     */
    public static boolean isRequestedMediaPermission() {
        return BaseApplication.getInstance().getSharedPreferences("permission", Context.MODE_PRIVATE)
                .getBoolean(KEY_REQUESTED_MEDIA, false);
    }

    public static void setIsRequestedMediaPermission(boolean requested) {
        // apply makes the new value readable at once and writes the file in the background.
        BaseApplication.getInstance().getSharedPreferences("permission", Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_REQUESTED_MEDIA, requested).apply();
    }
}
