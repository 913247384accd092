/*
 * Immutable group of three strings with value-based equality from the data class.
 */
package com.prireto.yuewan.bean

data class VipBean2(

        val cancel_order: String,
        val msg: String,
        val order_grabbing: String
)
