/*
 * Immutable holder pairing a Record list with two string-typed values.
 */
package com.prireto.yuewan.bean

data class HotBean(
    val calorific_value: String,
    val record: ArrayList<Record>,
    val revenue_next_week: String
)
