/*
 * Immutable gold change record; amount, direction and time stay unparsed strings.
 */
package com.prireto.yuewan.bean

data class JDBean(
    val change_time: String,
    val desc: String,
    val direct: String,
    val gold_num: String,
    val id: String
)
