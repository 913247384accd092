/*
 * Immutable record of five non-null Strings, compared by value as a data class.
 */
package com.prireto.yuewan.bean

data class SocietyBean(
    val id: String,
    val nick_id: String,
    val nick_name: String,
    val photo_path: String,
    val server_time: String
)
