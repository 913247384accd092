package com.prireto.yuewan.util

/**
 * Picker 回调 with the chosen value as text.
 */
interface TimeCallBack {
    fun onSuccess(s: String)
}
