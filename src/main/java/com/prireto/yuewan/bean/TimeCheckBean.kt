/*
 * Immutable value holder of two string lists and two string fields, compared by value.
 */
package com.prireto.yuewan.bean

import java.util.ArrayList

data class TimeCheckBean(
    val money_line: ArrayList<String>,
    val order_before_time: String,
    val vip_rank: String,
    val time_line: ArrayList<String>
)
