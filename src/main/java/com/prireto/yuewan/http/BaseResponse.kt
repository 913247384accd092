/*
 * Server envelope holding a status code, info text and an optional payload of type T.
 */
package com.prireto.yuewan.http

data class BaseResponse<T> (
        var status: Int,
        var info: String,
        var data: T ?= null) {
    @JvmName("info") fun getInfo() = info
}
