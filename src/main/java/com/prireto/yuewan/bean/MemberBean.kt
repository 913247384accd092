/*
 * Immutable record of four string fields, with count held as text.
 */
package com.prireto.yuewan.bean

data class MemberBean(
    val add_time: String,
    val count: String,
    val desc: String,
    val id: String
)
