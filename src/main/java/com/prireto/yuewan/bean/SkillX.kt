/*
 * Holds one skill record as immutable String fields; as a data class it gets value equality,
 * hashCode, copy and componentN functions.
 */
package com.prireto.yuewan.bean

data class SkillX(
    val add_time: String,
    val audit_msg: String,
    val audit_status: String,
    val id: String,
    val introduction: String,
    val member_id: String,
    val skill_desc: String,
    val skill_id: String,
    val skill_img: String,
    val skill_level: String,
    val skill_name: String,
    val skill_pic: String,
    val skill_video: String,
    val status: String
)
