/*
 * Holds a user's gold bean and money balances as strings.
 */
package com.prireto.yuewan.bean

data class GoldBean(
    val gold_bean: String,
    val user_money: String
) {
    /**
     * JvmName gives this method the JVM name gold_bean(), avoiding a getter clash.
     */
    @JvmName("gold_bean") fun getGold_bean() = gold_bean
}
