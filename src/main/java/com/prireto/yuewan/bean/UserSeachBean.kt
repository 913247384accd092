/*
 * Holds one user search result with chat credentials, profile, media and relation flags; being
 * Serializable, a whole record can go through Java serialization.
 */
package com.prireto.yuewan.bean

import java.io.Serializable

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
        val is_black: String) : Serializable {
    /**
     * Each JvmName gives the function a JVM name distinct from Kotlin's generated property getter,
     * avoiding a signature clash.
     */
    @JvmName("id") fun getId() = id
    @JvmName("emchat_username") fun getEmchat_username() = emchat_username
    @JvmName("nick_name") fun getNick_name() = nick_name
    @JvmName("photo_path") fun getPhoto_path() = photo_path
    @JvmName("video_img") fun getVideo_img() = video_img
    @JvmName("video_url") fun getVideo_url() = video_url
    @JvmName("isBlack") fun is_black() = is_black
    /**
     * is_follow is a var, so this returns its current value.
     */
    @JvmName("isFollow") fun is_follow() = is_follow
}
