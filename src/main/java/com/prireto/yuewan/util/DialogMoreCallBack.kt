/*
 * Generic callback through which a dialog reports a confirmed value of type T, or a cancel.
 */
package com.prireto.yuewan.util

/**
 *
 * Dialog  回调
 */
interface DialogMoreCallBack<T> {
    fun onConfirm(str: T)
    fun onCancle()
}
