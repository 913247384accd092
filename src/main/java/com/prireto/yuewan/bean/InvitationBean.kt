/*
 * Immutable invitation entry with nickname, photo path and add time, all strings.
 */
package com.prireto.yuewan.bean

data class InvitationBean(
    val add_time: String,
    val id: String,
    val nick_id: String,
    val nick_name: String,
    val photo_path: String
)
