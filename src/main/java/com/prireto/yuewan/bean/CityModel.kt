/*
 * Plain mutable class whose strings start null and state starts at 0; not a data class, so
 * equality is by identity.
 */
package com.prireto.yuewan.bean

class CityModel {
    var fistletter: String? = null
    var name: String? = null
    var area_id: String? = null
    var state: Int = 0
}
