package com.prireto.yuewan.util

/**
 * Dialog  回调
 */
interface DialogCallBack {
    fun onConfirm()
}
