/*
 * Bundles a params object with an integer pay_way code.
 */
package com.prireto.yuewan.bean

data class PayWXBean(
    val params: Params,
    val pay_way: Int
) {
    /**
     * JvmName exposes this as params() on the JVM, avoiding a clash with the property's generated
     * getParams().
     */
    @JvmName("params") fun getParams() = params
}
