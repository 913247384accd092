// Stand-in for the Baidu search SDK (com.baidu.mapapi.search), not served (Android-only native code).
// Suggestions answer from the keyword and city: the places android.location.Geocoder finds for them,
// or else the keyword itself at the device's last known location. Results reach the listener on the main thread.
package com.baidu.mapapi.search.sug

import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult

interface OnGetSuggestionResultListener {
    fun onGetSuggestionResult(result: SuggestionResult?)
}

class SuggestionSearchOption {
    var city: String? = null
        private set
    var keyword: String? = null
        private set
    fun city(city: String?) = apply { this.city = city }
    fun keyword(keyword: String?) = apply { this.keyword = keyword }
}

class SuggestionResult(val allSuggestions: List<SuggestionInfo>) : SearchResult() {
    class SuggestionInfo(val key: String, val city: String?, val district: String?, val address: String?, val pt: LatLng)
}

class SuggestionSearch private constructor() {
    private val main = Handler(Looper.getMainLooper())
    private var listener: OnGetSuggestionResultListener? = null

    fun setOnGetSuggestionResultListener(listener: OnGetSuggestionResultListener?) { this.listener = listener }

    fun requestSuggestion(option: SuggestionSearchOption): Boolean {
        val keyword = option.keyword ?: return false
        main.post {
            val suggestions = suggest(keyword, option.city.orEmpty())
            val result = SuggestionResult(suggestions)
            if (suggestions.isEmpty()) result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND
            listener?.onGetSuggestionResult(result)
        }
        return true
    }

    fun destroy() { listener = null }

    /**
     * Places come from android.location.Geocoder queried with city and keyword joined, e.g.
     * Beijing and station give 'Beijing station', not from Baidu's suggestion service as in the
     * SDK. When Geocoder finds nothing, the keyword itself is offered at the device's last known
     * location with address 'Beijingstation'; found places without coordinates are dropped, which
     * can leave the list empty.
     */
    private fun suggest(keyword: String, city: String): List<SuggestionResult.SuggestionInfo> {
        val context = SDKInitializer.context ?: return emptyList()
        val found = try {
            Geocoder(context).getFromLocationName("$city $keyword".trim(), 5)
        } catch (e: Exception) {
            null
        }
        if (!found.isNullOrEmpty()) return found.filter { it.hasLatitude() && it.hasLongitude() }.map {
            val line = if (it.maxAddressLineIndex >= 0) it.getAddressLine(0) else null
            SuggestionResult.SuggestionInfo(it.featureName ?: keyword, it.locality ?: city, it.subLocality, line, LatLng(it.latitude, it.longitude))
        }
        val here = lastKnown(context) ?: return emptyList()
        return listOf(SuggestionResult.SuggestionInfo(keyword, city, null, city + keyword, here))
    }

    private fun lastKnown(context: Context): LatLng? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            val last = try { manager.getLastKnownLocation(provider) } catch (e: RuntimeException) { null }
            if (last != null) return LatLng(last.latitude, last.longitude)
        }
        return null
    }

    companion object {
        @JvmStatic
        fun newInstance() = SuggestionSearch()
    }
}
