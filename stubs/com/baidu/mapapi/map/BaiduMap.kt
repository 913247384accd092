// Stand-in for the Baidu map SDK (com.baidu.mapapi), not served (Android-only native map engine).
// Records overlays, location data and the camera; setting the camera calls the status-change listener.
package com.baidu.mapapi.map

import com.baidu.mapapi.model.LatLng

class BaiduMap {
    interface OnMapStatusChangeListener {
        fun onMapStatusChangeStart(status: MapStatus)
        fun onMapStatusChangeStart(status: MapStatus?, reason: Int)
        fun onMapStatusChange(status: MapStatus)
        fun onMapStatusChangeFinish(status: MapStatus)
    }

    val overlays = ArrayList<OverlayOptions>()
    var isMyLocationEnabled = false
    var myLocationData: MyLocationData? = null
        private set
    var myLocationConfiguration: MyLocationConfiguration? = null
        private set
    private var status = MapStatus.Builder().build()
    private var listener: OnMapStatusChangeListener? = null

    val mapStatus: MapStatus get() = status

    fun setOnMapStatusChangeListener(listener: OnMapStatusChangeListener?) { this.listener = listener }
    fun addOverlay(options: OverlayOptions) { overlays.add(options) }
    fun clear() = overlays.clear()
    fun setMyLocationConfigeration(configuration: MyLocationConfiguration) { myLocationConfiguration = configuration }
    fun setMyLocationData(data: MyLocationData) { myLocationData = data }
    fun setMapStatus(update: MapStatusUpdate) = move(update)
    fun animateMapStatus(update: MapStatusUpdate) = move(update)

    /**
     * Every update lands at once: the status is replaced and the three listener calls run in turn
     * before the call returns, even for animateMapStatus, which the Baidu SDK plays out over time
     * with repeated onMapStatusChange calls.
     */
    private fun move(update: MapStatusUpdate) {
        status = update.apply(status)
        listener?.run {
            onMapStatusChangeStart(status)
            onMapStatusChange(status)
            onMapStatusChangeFinish(status)
        }
    }
}

open class OverlayOptions

class MarkerOptions : OverlayOptions() {
    var position: LatLng? = null
        private set
    var icon: BitmapDescriptor? = null
        private set
    fun position(position: LatLng) = apply { this.position = position }
    fun icon(icon: BitmapDescriptor) = apply { this.icon = icon }
}

class BitmapDescriptor(val resourceId: Int)

object BitmapDescriptorFactory {
    fun fromResource(resourceId: Int) = BitmapDescriptor(resourceId)
}

class MyLocationConfiguration(val locationMode: LocationMode?, val enableDirection: Boolean, val customMarker: BitmapDescriptor?) {
    enum class LocationMode { NORMAL }
}

class MyLocationData(val latitude: Double, val longitude: Double, val accuracy: Float, val direction: Float) {
    class Builder {
        private var latitude = 0.0
        private var longitude = 0.0
        private var accuracy = 0f
        private var direction = 0f
        fun latitude(latitude: Double) = apply { this.latitude = latitude }
        fun longitude(longitude: Double) = apply { this.longitude = longitude }
        fun accuracy(accuracy: Float) = apply { this.accuracy = accuracy }
        fun direction(direction: Float) = apply { this.direction = direction }
        fun build() = MyLocationData(latitude, longitude, accuracy, direction)
    }
}
