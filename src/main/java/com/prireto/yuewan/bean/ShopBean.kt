/*
 * Pairs a shop's display name with its open id, both as Strings.
 */
package com.prireto.yuewan.bean

data class ShopBean(
    val shop_name: String,
    val shop_open_id: String
)
