/*
 * Sits between PermissionHelper and a screen's callback. onResult shows explain as a toast only on
 * a denial with non-empty text, then always passes the same answer to the callback.
 */
package com.phone.cleaner.core.permission;

import android.content.Context;
import android.text.TextUtils;

import ui.dialog.ToastHelper;

/**
 * Passes a grant on to the callback; on a denial it first shows why the permission is needed.
 */
public class PermissionDialogListener {

    public PermissionType.OnRequestPermissionCallback callback;

    public Context context;

    public PermissionDialogListener(PermissionType.OnRequestPermissionCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    public void onResult(boolean granted, String explain) {
        if (!granted && !TextUtils.isEmpty(explain)) {
            ToastHelper.showToast(explain);
        }
        callback.onResult(granted);
    }
}
