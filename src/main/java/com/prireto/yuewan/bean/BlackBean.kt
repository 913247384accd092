/*
 * Immutable holder for one member's interactive_member_id, nick_name and photo_path, all stored as
 * strings.
 */
package com.prireto.yuewan.bean

data class BlackBean(
    val interactive_member_id: String,
    val nick_name: String,
    val photo_path: String
)
