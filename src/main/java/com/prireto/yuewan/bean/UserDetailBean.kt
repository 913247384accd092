/*
 * Holds one user's profile details as an immutable Kotlin data class, with every scalar value kept
 * as a String and the comment labels, presents and skills held as lists of other bean types.
 */
package com.prireto.yuewan.bean

import java.util.ArrayList

/**
 * Numeric-looking fields such as age, height and score are Strings, so callers must parse them.
 * The lists are mutable java.util.ArrayList instances, so their contents can change despite val,
 * and equals compares them by contents.
 */
data class UserDetailBean(
    val age: String,
    val comment_label_list: ArrayList<CommentLabel>,
    val constellation: String,
    val credit_score: String,
    val emchat_password: String,
    val emchat_username: String,
    val height: String,
    val score_text: String,
    val id: String,
    val is_career_auth: String,
    val is_identity_auth: String,
    val nick_id: String,
    val nick_name: String,
    val circle_num: String, //朋友圈数量
    val photo_path: String,
    val presents_list: ArrayList<Presents>,
    val province: String,
    val region_name: String,
    val score: String,
    val sex: String,
    val signature: String,
    val skill_list: ArrayList<SkillX>,
    val weight: String
)
