// Stand-in for the Baidu map SDK (com.baidu.mapapi), not served (Android-only native map engine).
// Keeps the application context for the searches, which answer through android.location.Geocoder.
package com.baidu.mapapi

import android.content.Context

object SDKInitializer {
    var context: Context? = null
        private set

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }
}
