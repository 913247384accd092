/*
 * Holds the order and system message lists, each paired with a string count.
 */
package com.prireto.yuewan.bean

data class MessageBean(
    val order_count: String,
    val order_list: ArrayList<Order>,
    val system_count: String,
    val system_list: ArrayList<System>
)
