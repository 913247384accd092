/*
 * Immutable holder of six string fields, with generated value equality and copy.
 */
package com.prireto.yuewan.bean

data class TsMesage(
    val alert: String,
    val content: String,
    val record_id: String,
    val record_type: String,
    val send_type: String,
    val type: String
)
