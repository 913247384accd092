package com.prireto.yuewan.util

/**
 * Report dialog 回调: block (拉黑), inform (举报), onCancle.
 */
interface ReportCallBack {
    fun block()
    fun inform()
    fun onCancle()
}
