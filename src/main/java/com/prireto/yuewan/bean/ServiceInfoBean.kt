/*
 * Carries one service provider's profile and media as a Kotlin data class, with every scalar field
 * held as a String and extra media kept in video_list.
 */
package com.prireto.yuewan.bean

data class ServiceInfoBean(
    val age: String,

    val audit_video: String,
    val audit_status: String,
    val height: String,
    val is_career_auth: String,
    val is_identity_auth: String,
    val member_id: String,
    val nick_name: String,
    val photo_path: String,
    val server_apply_id: String,
    val sex: String,
    val signature: String,
    //技能视频
    val skill_video: String,
    //技能视频封面
    val skill_video_img: String,
    //审核视频封面
    val audit_video_img: String,
    //杂七杂八的视频和图片
    val video_list: ArrayList<Video>,
    val weight: String

) {
    @JvmName("skill_video_img") fun getSkill_video_img() = skill_video_img
    @JvmName("skill_video") fun getSkill_video() = skill_video
    @JvmName("audit_video") fun getAudit_video() = audit_video
    @JvmName("audit_video_img") fun getAudit_video_img() = audit_video_img
    @JvmName("nick_name") fun getNick_name() = nick_name
    @JvmName("age") fun getAge() = age
    @JvmName("signature") fun getSignature() = signature
    @JvmName("height") fun getHeight() = height
    @JvmName("weight") fun getWeight() = weight
    @JvmName("sex") fun getSex() = sex
    @JvmName("video_list") fun getVideo_list() = video_list
    /**
     * Here the JVM names become isCareerAuth and isIdentityAuth, returning the raw String flags
     * unchanged.
     */
    @JvmName("isCareerAuth") fun is_career_auth() = is_career_auth
    @JvmName("isIdentityAuth") fun is_identity_auth() = is_identity_auth
}
