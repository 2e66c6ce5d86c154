package com.xh.common.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings

/**
 * Special permissions that only a settings page grants: all-files access, for the app's files on
 * shared storage.
 */
object PermissionReqManager2 {

    /**
     * Opens the settings page when the permission is missing; [next] runs either way, so the
     * screen goes on loading while the user decides.
     */
    fun checkSpecialPermission(activity: Activity, next: () -> Unit) {
        // All-files access exists from API level R on; older versions skip the settings page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            activity.startActivity(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.packageName)))
        }
        // Does not wait for the user: next runs before any grant, so its work must not assume
        // access.
        next()
    }
}
