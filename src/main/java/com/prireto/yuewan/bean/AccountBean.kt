package com.prireto.yuewan.bean

//账户列表
data class AccountBean(
    val add_time: String,
    val count: String,
    val desc: String,
    val direct: String,
    val id: String,
    val member_id: String
)
