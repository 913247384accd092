/*
 * Immutable skill record: ids, prices and sort are strings, so comparing them orders them as text
 * unless they are parsed first.
 */
package com.prireto.yuewan.bean

data class Skill(
    val banner: String,
    val classify_id: String,
    val id: String,
    val introduction: String,
    val max_price: String,
    val min_price: String,
    val name: String,
    val need_drink: String,
    val pic: String,
    val recommend_nav: String,
    val server_type: String,
    val sort: String
)
