/*
 * Bundles four read-only string fields: service_mobile, service_time, order_cancel_rate and
 * service_wechat, with the rate kept as text.
 */
package com.prireto.yuewan.bean

data class ChangeBean(
    val service_mobile: String,
    val service_time: String,
    val order_cancel_rate: String,
    val service_wechat: String
)
