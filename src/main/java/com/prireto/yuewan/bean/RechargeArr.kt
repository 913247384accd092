/*
 * One recharge option: integer money, display name and a mutable state.
 */
package com.prireto.yuewan.bean

data class RechargeArr(
    val money: Int,
    var state: Int = 0,
    val money_name: String
)
