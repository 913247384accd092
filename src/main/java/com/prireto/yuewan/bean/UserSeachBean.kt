package com.prireto.yuewan.bean

import java.io.Serializable

/**
 * is_follow is mutable and feeds equals/hashCode, so changing it breaks lookups in hashed
 * collections.
 */
data class UserSeachBean(
        val emchat_password:String,
        val emchat_username:String,
        val id:String,
        var is_follow:String,
        val is_presents:Int,
        val nick_id:String,
        val server_time:String,
        val nick_name:String,
        val gold_bean:String,
        val photo_path:String,
        val video_img: String,
        val video_num: String,
        val video_url: String,
        val is_black: String) : Serializable
