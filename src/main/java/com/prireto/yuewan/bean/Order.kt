/*
 * Immutable record of one order message; every field, including the ids, is a String.
 */
package com.prireto.yuewan.bean

data class Order(
    val content: String,
    val description: String,
    val id: String,
    val is_see: String,
    val record_id: String,
    val push_time: String,
    val order_id: String,
    val title: String
)
