/*
 * Immutable value record of five string fields, compared field by field.
 */
package com.prireto.yuewan.bean

data class ServerBean(
    val id: String,
    val lv_server: String,
    val photo_path: String,
    val calorific_value: String,
    val server_money: String
)
