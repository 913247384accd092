package com.prireto.yuewan.bean

//账户详情
data class AccountDetailBean(
    val add_time: String,
    val count: String,
    val desc: String,
    val id: String,
    val member_id: String
)
