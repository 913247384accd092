/*
 * Immutable data class holding one record of five string fields.
 */
package com.prireto.yuewan.bean

data class CreditJLBrsn(
    val add_time: String,
    val behavior: String,
    val direct: String,
    val id: String,
    val member_id: String
)
