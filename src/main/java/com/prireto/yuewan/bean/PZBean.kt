/*
 * Pairs two immutable Int status codes: server_status and grow_status.
 */
package com.prireto.yuewan.bean

data class PZBean(
    val server_status: Int,
    val grow_status: Int
)
