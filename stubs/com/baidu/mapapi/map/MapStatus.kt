// Stand-in for the Baidu map SDK (com.baidu.mapapi), not served (Android-only native map engine).
package com.baidu.mapapi.map

import com.baidu.mapapi.model.LatLng

/** The map's camera: its centre and zoom level. */
class MapStatus(val target: LatLng, val zoom: Float) {
    class Builder {
        private var target = LatLng(0.0, 0.0)
        private var zoom = 12f
        fun target(target: LatLng) = apply { this.target = target }
        fun zoom(zoom: Float) = apply { this.zoom = zoom }
        fun build() = MapStatus(target, zoom)
    }
}

/** A change of the camera, applied to the current status. */
class MapStatusUpdate internal constructor(internal val apply: (MapStatus) -> MapStatus)

object MapStatusUpdateFactory {
    fun newLatLng(latLng: LatLng) = MapStatusUpdate { MapStatus(latLng, it.zoom) }
    fun newMapStatus(status: MapStatus) = MapStatusUpdate { status }
}
