/*
 * Immutable value holding a present's fields, with price kept as text.
 */
package com.prireto.yuewan.bean

data class LWBean(
    val gold_bean: Int,
    val id: Int,
    val present_id: String,
    val present_name: String,
    val price: String
)
