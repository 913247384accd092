// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary), not served: one bar per activity whose settings init() applies;
// only the dark status-bar font (the window's light-status-bar flag) has an effect here.
package com.gyf.barlibrary

import android.app.Activity
import android.os.Build
import android.view.View
import java.util.WeakHashMap

class ImmersionBar private constructor(private val activity: Activity) {
    private var darkFont = false

    fun statusBarDarkFont(darkFont: Boolean): ImmersionBar {
        this.darkFont = darkFont
        return this
    }

    /** Flyme's own status-bar font colour: nothing to do on other systems. */
    fun flymeOSStatusBarFontColor(colorRes: Int): ImmersionBar = this

    fun init() {
        if (Build.VERSION.SDK_INT < 23) return
        val decor = activity.window.decorView
        val light = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decor.systemUiVisibility =
            if (darkFont) decor.systemUiVisibility or light else decor.systemUiVisibility and light.inv()
    }

    fun destroy() {
        bars.remove(activity)
    }

    companion object {
        private val bars = WeakHashMap<Activity, ImmersionBar>()

        @JvmStatic
        fun with(activity: Activity): ImmersionBar = bars.getOrPut(activity) { ImmersionBar(activity) }
    }
}
