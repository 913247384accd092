package com.prireto.yuewan.bean

/**
 * is_attention is the only mutable field, and data class equals and hashCode include it, so
 * changing it alters equality and hash lookups.
 */
data class DynamicBean(val add_time: String,
                       val address: String,
                       val age: String,
                       val content: String,
                       val gift_num: String,
                       val id: String,
                       var is_attention: Int,
                       val is_send_gift: String,
                       val member_id: String,
                       val emchat_username: String,
                       val nick_name: String,
                       val photo_path: String,
                       val server_type: String,
                       val sex: String,
                       val topic_img: String,
                       val topic_video: String)
