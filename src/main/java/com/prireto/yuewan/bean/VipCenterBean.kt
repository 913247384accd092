package com.prireto.yuewan.bean

import java.io.Serializable

/**
 * One VIP plan of User/getVIPList. state is a client-side selection flag (1 = selected) that the
 * server does not send.
 */
data class VipCenterBean(
    val id: String,
    val months: String,
    val svip_name: String,
    val svip_price: String,
    val give_gold: String,
    var state: Int
):Serializable
