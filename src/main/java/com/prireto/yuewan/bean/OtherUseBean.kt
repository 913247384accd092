/*
 * Holds a fourteen-field user profile, all non-null Strings, with data-class equality and copy.
 */
package com.prireto.yuewan.bean

/**
 * Flags such as is_show stay Strings, not Booleans.
 */
data class OtherUseBean(
    val age:String,
    val constellation:String,
    val credit_score:String,
    val height:String,
    val is_career_auth:String,
    val is_show:String,
    val nick_id:String,
    val nick_name:String,
    val photo_path:String,
    val province:String,
    val region_name:String,
    val sex:String,
    val signature:String,
    val weight:String
)
