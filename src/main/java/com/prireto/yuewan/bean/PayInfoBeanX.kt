/*
 * Pairs an Int payment flag with the order number and request identifier.
 */
package com.prireto.yuewan.bean

data class PayInfoBeanX(
    val is_pay: Int,
    val order_sn: String,
    val request_id: String
)
