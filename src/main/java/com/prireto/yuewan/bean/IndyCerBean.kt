/*
 * Links a member to a career with an audit status; all fields are strings.
 */
package com.prireto.yuewan.bean

data class IndyCerBean(
    val audit_status: String,
    val career_id: String,
    val career_img: String,
    val career_name: String,
    val id: String,
    val member_id: String
)
