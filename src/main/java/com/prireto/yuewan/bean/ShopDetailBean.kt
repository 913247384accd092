/*
 * Immutable shop record; price and review count are strings, while the rating is a Double.
 */
package com.prireto.yuewan.bean

data class ShopDetailBean(
    val address: String,
    val avg_price: String,
    val avg_rating: Double,
    val business_url: String,
    val city: String,
    val shop_name: String,
    val shop_pic: String,
    val ugc_count: String
)
