/*
 * Recharge option with string id and money, plus a mutable state.
 */
package com.prireto.yuewan.bean

data class RechargeArrX(
    val id: String,
    var state: Int = 0,
    val money: String,
    val name: String
)
