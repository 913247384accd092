/*
 * Like System, but with url replacing content; fields all strings.
 */
package com.prireto.yuewan.bean

data class SystemBean(
    val description: String,
    val id: String,
    val push_time: String,
    val url: String,
    val is_see: String,
    val title: String
)
