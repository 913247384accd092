/*
 * Immutable seven-field record; count is held as a String rather than a number.
 */
package com.prireto.yuewan.bean

data class SocietyBeanX(
    val add_time: String,
    val count: String,
    val desc: String,
    val id: String,
    val member_id: String,
    val nick_id: String,
    val nick_name: String
)
