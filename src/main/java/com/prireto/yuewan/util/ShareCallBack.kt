package com.prireto.yuewan.util

/**
 * ShareDialog 回调: WeChat friend, WeChat moments, QQ, cancel.
 */
interface ShareCallBack {
    fun onWX()
    fun onWXP()
    fun onQQ()
    fun onCancle()
}
