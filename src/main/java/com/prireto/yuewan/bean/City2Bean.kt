/*
 * Immutable area record whose four fields, including area_hot, are all strings.
 */
package com.prireto.yuewan.bean

data class City2Bean(
    val area_id: String,
    val area_initials: String,
    val area_hot: String,
    val area_name: String
)
