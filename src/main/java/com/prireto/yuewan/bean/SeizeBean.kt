/*
 * Holds one immutable record of request, member, skill and shop fields as a Kotlin data class,
 * with no logic beyond the generated equals, hashCode, toString and copy.
 */
package com.prireto.yuewan.bean

/**
 * All thirty properties are non-null and have no defaults, so every one must be supplied at
 * construction; each is a String except range, a Double, so any other numeric value must be parsed
 * by the caller.
 */
data class SeizeBean(
    val apply_status: String,
    val credit_score: String,
    val duration_time: String,
    val is_show: String,
    val lv_grade: String,
    val member_id: String,
    val member_sex: String,
    val need_drink: String,
    val shop_remark: String,
    val banner: String,
    val second_skill_name: String,
    val need_num: String,
    val need_sex: String,
    val nick_name: String,
    val range: Double,
    val request_id: String,
    val request_price: String,
    val photo_path: String,
    val skill_remark: String,
    val vip_rank: String,
    val sex: String,
    val shop_id: String,
    val shop_lat: String,
    val shop_lng: String,
    val shop_logo: String,
    val shop_name: String,
    val skill_id: String,
    val skill_name: String,
    val start_time: String,
    val start_time_format: String
)
