/*
 * Holds signed payment request fields; `package` needs backquotes because it is a Kotlin keyword.
 */
package com.prireto.yuewan.bean

data class Params(
    val appid: String,
    val noncestr: String,
    val `package`: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: String
)
