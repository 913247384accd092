// Stand-in for the Baidu search SDK (com.baidu.mapapi.search), not served (Android-only native code).
package com.baidu.mapapi.search.core

import com.baidu.mapapi.model.LatLng

open class SearchResult {
    enum class ERRORNO { NO_ERROR, RESULT_NOT_FOUND }

    var error = ERRORNO.NO_ERROR
}

class PoiInfo(val name: String, val address: String?, val location: LatLng)
