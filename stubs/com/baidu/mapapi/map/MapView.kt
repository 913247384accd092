// Stand-in for the Baidu map SDK (com.baidu.mapapi), not served (Android-only native map engine).
// A plain view that draws no tiles; its BaiduMap records what the screen puts on the map.
package com.baidu.mapapi.map

import android.content.Context
import android.util.AttributeSet
import android.view.View

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val map = BaiduMap()
    var scaleControlShown = true
        private set
    var zoomControlsShown = true
        private set
    var isResumed = false
        private set

    fun showScaleControl(show: Boolean) { scaleControlShown = show }
    fun showZoomControls(show: Boolean) { zoomControlsShown = show }
    fun onResume() { isResumed = true }
    fun onPause() { isResumed = false }
    fun onDestroy() { isResumed = false; map.clear() }
}
