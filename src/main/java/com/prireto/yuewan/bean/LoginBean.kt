/*
 * Immutable snapshot of a signed-in user's account fields, all kept as strings.
 */
package com.prireto.yuewan.bean

data class LoginBean(
    val age: String,
    val alter_remark: String,
    val alter_status: String,
    val disabled: String,
    val emchat_password: String,
    val emchat_username: String,
    val id: String,
    val invitation_code: String,
    val is_server: String,
    val nick_id: String,
    val app_logo: String,
    val nick_name: String,
    val phone: String,
    val photo_path: String,
    val rose_value: String,
    val sex: String,
    val token: String,
    val union_invitation_code: String,
    val username: String,
    val vip_grade: String
) {
    @JvmName("token") fun getToken() = token
    @JvmName("id") fun getId() = id
    @JvmName("nick_name") fun getNick_name() = nick_name
    @JvmName("invitation_code") fun getInvitation_code() = invitation_code
    @JvmName("isServer") fun is_server() = is_server
}
