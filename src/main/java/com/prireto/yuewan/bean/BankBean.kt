/*
 * Carries member names, photo path, grade and next VIP, two Int fields and a list of Rule.
 */
package com.prireto.yuewan.bean

data class BankBean(
    val difference: Int,
    val id: String,
    val lv_grade: String,
    val next_vip: String,
    val nick_name: String,
    val percent: Int,
    val photo_path: String,
    val rule: List<Rule>,
    val username: String
)
