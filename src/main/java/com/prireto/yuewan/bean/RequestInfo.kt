/*
 * Immutable value record of six string fields, compared field by field.
 */
package com.prireto.yuewan.bean

data class RequestInfo(
    val apply_end: String,
    val need_num: String,
    val need_pay: String,
    val request_end: String,
    val request_id: String,
    val vip_rank: String
)
