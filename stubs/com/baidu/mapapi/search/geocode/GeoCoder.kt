// Stand-in for the Baidu search SDK (com.baidu.mapapi.search), not served (Android-only native code).
// Reverse geocoding answers from the given location: the addresses android.location.Geocoder knows
// there, or else the point itself. Results reach the listener on the main thread.
package com.baidu.mapapi.search.geocode

import android.location.Geocoder
import android.os.Handler
import android.os.Looper
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult

interface OnGetGeoCoderResultListener {
    fun onGetGeoCodeResult(result: GeoCodeResult)
    fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?)
}

class GeoCodeResult : SearchResult()

class ReverseGeoCodeResult(val poiList: List<PoiInfo>) : SearchResult()

class ReverseGeoCodeOption {
    var location: LatLng? = null
        private set
    fun location(location: LatLng) = apply { this.location = location }
}

class GeoCoder private constructor() {
    private val main = Handler(Looper.getMainLooper())
    private var listener: OnGetGeoCoderResultListener? = null

    fun setOnGetGeoCodeResultListener(listener: OnGetGeoCoderResultListener?) { this.listener = listener }

    fun reverseGeoCode(option: ReverseGeoCodeOption): Boolean {
        val point = option.location ?: return false
        main.post {
            val result = ReverseGeoCodeResult(nearby(point))
            listener?.onGetReverseGeoCodeResult(result)
        }
        return true
    }

    fun destroy() { listener = null }

    /**
     * Up to five places come from android.location.Geocoder, not from Baidu's search service as in
     * the SDK; when none are found the answer is still one PoiInfo named by the point's own
     * coordinates, with error left at NO_ERROR.
     */
    private fun nearby(point: LatLng): List<PoiInfo> {
        val found = try {
            SDKInitializer.context?.let { Geocoder(it).getFromLocation(point.latitude, point.longitude, 5) }
        } catch (e: Exception) {
            null
        }
        if (found.isNullOrEmpty()) return listOf(PoiInfo("${point.latitude},${point.longitude}", null, point))
        return found.map {
            val line = if (it.maxAddressLineIndex >= 0) it.getAddressLine(0) else null
            val at = if (it.hasLatitude() && it.hasLongitude()) LatLng(it.latitude, it.longitude) else point
            PoiInfo(it.featureName ?: line ?: "${at.latitude},${at.longitude}", line, at)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = GeoCoder()
    }
}
