/*
 * Holds the time, calorific value and description of one record.
 */
package com.prireto.yuewan.bean

data class Record(
    val add_time: String, //时间
    val calorific_value: String,
    val order_desc: String
)
