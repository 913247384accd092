/*
 * Holds one order's data as an immutable Kotlin data class, which gives it value-based equals,
 * hashCode, copy and toString over all fields.
 */
package com.prireto.yuewan.bean

/**
 * No parameter has a default or is nullable, so a caller must pass all 38 values. Prices,
 * coordinates and times are kept as Strings, so any arithmetic or comparison on them needs parsing
 * first; only need_num is an Int.
 */
data class MyOrderBean(
    val add_time: String,
    val age: String,
    val audit_remark: String,
    val total_price: String,
    val audit_status: String,
    val credit_score: String,
    val duration_time: String,
    val change_time: String,
    val banner: String,
    val emchat_password: String,
    val emchat_username: String,
    val second_order_sn: String,
    val end_time: String,
    val lv_grade: String,
    val second_skill_name: String,
    val need_sex: String,
    val member_id: String,
    val member_sex: String,
    val server_id: String,
    val photo_path: String,
    val need_drink: String,
    val need_num: Int,
    val nick_name: String,
    val order_id: String,
    val order_sn: String,
    val order_status: String,
    val price: String,
    val request_id: String,
    val shop_id: String,
    val shop_lat: String,
    val shop_lng: String,
    val shop_logo: String,
    val shop_name: String,
    val skill_id: String,
    val skill_name: String,
    val skill_pic: String,
    val start_time: String,
    val start_time_format: String
)
