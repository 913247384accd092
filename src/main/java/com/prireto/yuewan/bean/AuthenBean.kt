/*
 * Plain string record for an identity check: ID card number, front and back images, true name,
 * status and remarks.
 */
package com.prireto.yuewan.bean

data class AuthenBean(
    val add_time: String,
    val auditing: String,
    val auditing_time: String,
    val id: String,
    val idcard: String,
    val idcard_back: String,
    val idcard_front: String,
    val member_id: String,
    val remarks: String,
    val status: String,
    val true_name: String
)
