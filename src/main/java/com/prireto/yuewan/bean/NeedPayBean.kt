package com.prireto.yuewan.bean

/**
 * Money, rate and time values are Strings and must be parsed before any arithmetic.
 */
data class NeedPayBean(
        val need_pay: String,
        val pay_password: String,
        val order_cancel_rate: String,
        val order_cancel_time: String,
        val user_money: String
)
