/*
 * Holds payment amounts and password as strings, so amounts need parsing before arithmetic.
 */
package com.prireto.yuewan.bean

data class PayInfo3Bean(
    val need_pay: String,
    val pay_password: String,
    val order_cancel_time: String,
    val user_money: String
)
