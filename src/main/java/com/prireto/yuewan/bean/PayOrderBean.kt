/*
 * Carries encoded payment parameters and the chosen payment way.
 */
package com.prireto.yuewan.bean

data class PayOrderBean(
    val params: String,
    val pay_way: String
) {
    @JvmName("pay_way") fun getPay_way() = pay_way
    @JvmName("params") fun getParams() = params
}
