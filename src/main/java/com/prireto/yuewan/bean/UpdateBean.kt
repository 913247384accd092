/*
 * Immutable holder of five string fields, with generated value-based equals and hashCode.
 */
package com.prireto.yuewan.bean

data class UpdateBean(
    val add_time: String,
    val version: String,
    val version_desc: String,
    val version_link: String,
    val version_type: String
)
