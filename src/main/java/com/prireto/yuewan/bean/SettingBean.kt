/*
 * Holds one settings record whose id and status flags are all Strings.
 */
package com.prireto.yuewan.bean

data class SettingBean(
    val id: String,
    val is_drink: String,
    val server_life_status: String,
    val server_status: String
)
