/*
 * Holds a user profile as sixteen read-only, non-null String fields.
 */
package com.prireto.yuewan.bean

/**
 * Even age, height and id are Strings, so callers must parse them.
 */
data class OtherInfoBean(
val age:String,
val constellation:String,
val credit_score:String,
val emchat_username:String,
val height:String,
val id:String,
val is_career_auth:String,
val nick_id:String,
val nick_name:String,
val is_black:String,
val photo_path:String,
val region_name:String,
val sex:String,
val signature:String,
val username:String,
val weight:String
){
}
