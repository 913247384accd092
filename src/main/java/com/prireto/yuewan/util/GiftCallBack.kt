package com.prireto.yuewan.util

import com.prireto.yuewan.bean.GiftBean

/**
 * Gift dialog 回调: onCommit gets the chosen gift, onTopUp asks for a recharge.
 */
interface GiftCallBack {
    fun onCommit(giftBean: GiftBean?)
    fun onTopUp()
}
