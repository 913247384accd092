/*
 * Immutable string triple; start and interval stay unparsed text here.
 */
package com.prireto.yuewan.bean

data class TimeBean(
    val start: String,
    val interval: String,
    val desc: String
)
