// Stand-in for the Baidu map SDK (com.baidu.mapapi), not served (Android-only native map engine).
package com.baidu.mapapi.model

data class LatLng(val latitude: Double, val longitude: Double)
