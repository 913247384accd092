/*
 * Holds one Int flag and four strings; Serializable permits Java serialization.
 */
package com.prireto.yuewan.bean

import java.io.Serializable

data class SucceedBean (
    val is_pay: Int,
    val order_sn: String,
    val prepay_money: String,
    val prepay_rate: String,
    val request_id: String
    ): Serializable
