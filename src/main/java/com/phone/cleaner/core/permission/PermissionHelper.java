/*
 * Keeps one pending request in two static fields. request stores the listener and explain text
 * only when some permission is missing, and handleResult takes the listener once and clears it.
 * When every permission is already held, the listener answers at once and nothing is stored. A
 * second request before the answer replaces the first listener, so the first never hears back.
 */
package com.phone.cleaner.core.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.base.ActivityStack;
import app.base.AppHolder;

/**
 * Asks the top activity for a permission group with request code 99; BaseActivity hands the
 * answer back through handleResult.
 */
public class PermissionHelper {

    public static PermissionDialogListener pendingListener;

    public static String pendingExplain;

    public static void request(PermissionType type, String title, String explain, PermissionDialogListener listener) {
        boolean granted = true;
        for (String permission : type.permissions) {
            // &= keeps granted true only while every check passes, so one missing permission makes
            // the whole group be asked for.
            granted &= ContextCompat.checkSelfPermission(AppHolder.getInstance().application, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onResult(true, explain);
            return;
        }
        pendingListener = listener;
        pendingExplain = explain;
        Activity activity = ActivityStack.getInstance().getTopActivity();
        ActivityCompat.requestPermissions(activity, type.permissions, 99);
    }

    /**
     * Hands the outcome to the pending listener once; granted only when every permission is.
     */
    public static void handleResult(String[] permissions, int[] grantResults) {
        PermissionDialogListener listener = pendingListener;
        if (listener == null) {
            return;
        }
        pendingListener = null;
        // An empty grantResults counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        listener.onResult(granted, pendingExplain);
    }
}
