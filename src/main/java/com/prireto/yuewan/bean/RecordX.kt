/*
 * Has the same fields as Record, but is a separate type, so values are not interchangeable.
 */
package com.prireto.yuewan.bean

data class RecordX(
    val add_time: String,
    val calorific_value: String,
    val order_desc: String
)
