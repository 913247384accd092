/*
 * Immutable holder for one user's account figures and status flags; every field is a String, so
 * callers parse balances, ranks and flags themselves.
 */
package com.prireto.yuewan.bean

/**
 * Data class equality compares all eleven string fields.
 */
data class UserInfo3Bean(val gold_bean:String,
                         val id:String,
                         val is_career_auth:String,
                         val is_drink:String,
                         val is_identity_auth:String,
                         val is_server:String,
                         val nick_id:String,
                         val server_life_status:String,
                         val server_status:String,
                         val user_money:String,
                         val vip_rank:String)
