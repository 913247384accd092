/*
 * Keeps one process-wide map from permission name to whether it was granted, filled from a
 * permission request's results.
 */
package com.prireto.yuewan.huanxin.runtimepermissions

import android.content.pm.PackageManager

/**
 * Remembers the answers to the app's runtime permission requests.
 */
class PermissionsManager private constructor() {
    private val granted = HashMap<String, Boolean>()

    fun notifyPermissionsChange(permissions: Array<String>, results: IntArray) {
        // A permission with no matching entry in results is recorded as not granted.
        permissions.forEachIndexed { i, permission ->
            granted[permission] = results.getOrNull(i) == PackageManager.PERMISSION_GRANTED
        }
    }

    companion object {
        private val instance = PermissionsManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
