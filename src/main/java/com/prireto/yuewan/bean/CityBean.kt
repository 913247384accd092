/*
 * Minimal data class of area id and name; equality compares both.
 */
package com.prireto.yuewan.bean

data class CityBean(val area_id: String, val area_name: String)
