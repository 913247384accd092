/*
 * Data class holding one coupon record as read-only string fields.
 */
package com.prireto.yuewan.bean

data class CouponBean(
    val available_money: String,
    val coupon_id: String,
    val coupon_money: String,
    val coupon_name: String,
    val coupon_type: String,
    var state2: Int=0,
    val id: String,
    val member_id: String,
    val state: String,
    val term_validity: String
)
