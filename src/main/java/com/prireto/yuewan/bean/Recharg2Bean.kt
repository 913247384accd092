/*
 * Pairs two string amounts with a list of RechargeArrX entries.
 */
package com.prireto.yuewan.bean

data class Recharg2Bean(
    val gold_bean: String,
    val all_user_money:String,
    val recharge_arr: ArrayList<RechargeArrX>
)
