/*
 * Holds a status and info pair and turns it into a data-less BaseResponse.
 */
package com.prireto.yuewan.http

data class SimpleResponse// 封装了一下，然后对外提供返回给上级的 BaseResponse
    (var status: Int, var info: String) {
    fun toBaseResponse(): BaseResponse<Void> {
        return BaseResponse(status, info)
    }
}
