/*
 * Holds one user's profile, account and settings values as a single immutable record, with every
 * value kept as a string, so callers parse numbers and flags themselves.
 */
package com.prireto.yuewan.bean

import java.io.Serializable

/**
 * Every field is a non-null String with no default, so each one must be supplied when the record
 * is built. Equality and hashing cover all fields, and Serializable lets the record go through
 * Java object serialization.
 */
data class MyInfoBean (
    val  age: String,
    val  birthday: String,
    val  order_num: String,
    val  blocked_money: String,
    val  withdrawal_remind: String,
    val  calorific_value: String,
    val  constellation:String,
    val  credit_score: String,
    val  is_pay_password: String,
    val  emchat_password: String,
    val  emchat_username: String,
    val  gold_card_price: String,
    val  platinum_card_price: String,
    val  service_chat: String, //客服环信id
    val  gold_bean: String,
    val  guild_id: String, //公会ID
    val  height: String,
    val  guild_remarks: String,  //公会备注
    val  id: String,
    val  invitation_code: String, //邀请人码
    val  is_identity_auth: String,   //身份认证
    val  is_career_auth: String,    // 职业认证
    val  is_notice: String,   //是否开启提醒
    val  guild_audit: String,   //公会是否认证
    val  is_server: String,  //是否是客服
    val  is_shock: String,   //是否开启震动
    val  is_voice: String,   // 是否开启收到消息的提示音
    val  lv_grade: String,   // 等级id
    val  lv_server: String,   // 等级服务id
    val  nick_id: String,
    val nick_name: String,    //昵称
    val order_money: String,   //订单金额
    val phone: String,    //手机
    val photo_path: String,  //头像
    val province: String,    //省
    val reg_time: String,   //注册时间
    val region_name: String,  //地区名字
    val vip_rank: String,     //vip等级
    val server_time: String,
    val sex: String,           //性别
    val signature: String,   //个性签名
    val total_balance: String,  //总余额
    val union_invitation_code: String, //邀请码
    val user_money: String,         // 账户余额
    val username: String,       //用户名
    val vip_grade: String,   //vip等级
    val weight: String         //体重
) : Serializable {
    // These functions give Java callers isIdentityAuth()-style methods that return the raw string.
    // The property's own generated getter, getIs_identity_auth, stays alongside it.
    @JvmName("isIdentityAuth") fun is_identity_auth() = is_identity_auth
    @JvmName("isServer") fun is_server() = is_server
    @JvmName("isPayPassword") fun is_pay_password() = is_pay_password
    @JvmName("isNotice") fun is_notice() = is_notice
    @JvmName("isShock") fun is_shock() = is_shock
    // Like the others, this returns the stored string unchanged rather than converting it to a
    // Boolean.
    @JvmName("isVoice") fun is_voice() = is_voice
}
