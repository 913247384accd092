/*
 * Wraps a single vip_rank string, which is kept as text rather than a number.
 */
package com.prireto.yuewan.bean

data class VipBean4(
    val vip_rank: String
)
