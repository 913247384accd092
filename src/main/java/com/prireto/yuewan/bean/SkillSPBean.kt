/*
 * Skill-level entry; only state is mutable, and it defaults to zero when omitted.
 */
package com.prireto.yuewan.bean

data class SkillSPBean(
    val id: String,
    val skill_id: String,
    var state: Int=0,
    val skill_level_name: String,
    val sort: String
)
