/*
 * Immutable record of thirteen String fields: even prices, sort and ids are text, so numeric
 * comparison or ordering needs parsing first.
 */
package com.prireto.yuewan.bean

data class Child(
    val banner: String,
    val classify_id: String,
    val id: String,
    val introduction: String,
    val max_price: String,
    val min_price: String,
    val name: String,
    val need_drink: String,
    val server_type: String,
    val order_before_time: String,
    val pic: String,
    val recommend_nav: String,
    val sort: String
)
