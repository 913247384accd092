/*
 * Holds name and content fixed at construction, while time and status stay reassignable; status
 * defaults to 0 when omitted.
 */
package com.prireto.yuewan.bean

data class Change2Bean(
    val name: String,
    val content: String,
    var time: String,
    var status: Int = 0
)
