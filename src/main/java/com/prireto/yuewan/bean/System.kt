/*
 * Six strings; inside this package, System resolves here, not java.lang.System.
 */
package com.prireto.yuewan.bean

data class System(
    val content: String,
    val description: String,
    val id: String,
    val is_see: String,
    val push_time: String,
    val title: String
)
