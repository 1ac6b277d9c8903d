/*
 * Each constant carries the permission names given to its constructor; PermissionHelper checks
 * them and asks for them as one array.
 */
package com.phone.cleaner.core.permission;

import android.Manifest;

/**
 * Groups of permissions a screen asks for together.
 */
public enum PermissionType {

    /**
     * The storage the scan reads and the cleanup deletes files in.
     */
    DEFAULT(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    public final String[] permissions;

    PermissionType(String... permissions) {
        this.permissions = permissions;
    }

    /**
     * Receives the group's combined answer, true only if all were granted.
     */
    public interface OnRequestPermissionCallback {
        void onResult(boolean granted);
    }
}
