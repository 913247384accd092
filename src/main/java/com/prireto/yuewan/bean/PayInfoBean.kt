/*
 * Carries an order's identifiers, prices, cancellation terms and balances as strings; generated
 * equality compares all nine fields.
 */
package com.prireto.yuewan.bean

data class PayInfoBean(
    val order_id: String,
    val order_sn: String,
    val total_price: String,
    val need_pay: String,
    val coupon_money: String,
    val order_cancel_rate: String,
    val order_cancel_time: String,
    val over_money: String,
    val user_money: String
)
