/*
 * Both fields are Strings, so numeric use needs parsing by callers.
 */
package com.prireto.yuewan.bean

data class TSBean (
    val num: String,
    val order_num: String
)
