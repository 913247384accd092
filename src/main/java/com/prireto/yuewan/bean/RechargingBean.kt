package com.prireto.yuewan.bean

/**
 * Combines a list of integer-priced RechargeArr options with a user money string.
 */
data class RechargingBean(
    val recharge_arr: ArrayList<RechargeArr>,
    val user_money: String
)
