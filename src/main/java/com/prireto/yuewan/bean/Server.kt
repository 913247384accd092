/*
 * Value record of fourteen read-only strings plus one mutable integer state.
 */
package com.prireto.yuewan.bean

data class Server(
    val add_time: String,
    val age: String,
    val height: String,
    val id: String,
    val label_sign: String,
    var state: Int = 0,
    val nick_name: String,
    val order_num: String,
    val order_state: String,
    val emchat_username: String,
    val photo_path: String,
    val request_id: String,
    val server_id: String,
    val sex: String,
    val weight: String
)
