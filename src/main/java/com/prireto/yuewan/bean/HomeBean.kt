/*
 * Describes a listed user with location, age and sex fields.
 */
package com.prireto.yuewan.bean

/**
 * Every field is a String except range, which is a Double.
 */
data class HomeBean(
    val age: String,
    val id: String,
    val lat: String,
    val lng: String,
    val nick_id: String,
    val nick_name: String,
    val photo_path: String,
    val range: Double,
    val region_name: String,
    val sex: String
)
