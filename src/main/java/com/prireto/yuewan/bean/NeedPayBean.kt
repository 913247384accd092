/*
 * Immutable string values for a payment step, some with extra Java-visible accessors.
 */
package com.prireto.yuewan.bean

data class NeedPayBean(
        val need_pay: String,
        val pay_password: String,
        val order_cancel_rate: String,
        val order_cancel_time: String,
        val user_money: String
) {
    @JvmName("user_money") fun getUser_money() = user_money
    @JvmName("need_pay") fun getNeed_pay() = need_pay
    @JvmName("order_cancel_time") fun getOrder_cancel_time() = order_cancel_time
    @JvmName("order_cancel_rate") fun getOrder_cancel_rate() = order_cancel_rate
}
