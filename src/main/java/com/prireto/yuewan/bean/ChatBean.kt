/*
 * Immutable record of eight values: chat_status is an Int and every other field is a String; data
 * class equality compares all eight.
 */
package com.prireto.yuewan.bean

data class ChatBean(
    val  chat_status:Int,
    val  emchat_username:String,
    val  member_id:String,
    val  nick_name:String,
    val  gold_bean:String,
    val  is_server:String,
    val  photo_path:String,
    val  sex:String
)
