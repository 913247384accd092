/*
 * Closes the gift popup and calls `getNetLW` on commit, or opens `Recharging2Activity` on top-up.
 */
package com.prireto.yuewan.huanxin

import com.prireto.yuewan.bean.GiftBean
import com.prireto.yuewan.ui.activity.Recharging2Activity
import com.prireto.yuewan.util.GiftCallBack

import org.jetbrains.anko.startActivity

class GiftDialogCallback (private val activity: ChatActivity2) : GiftCallBack{

    override fun onCommit(info: GiftBean?) {
        activity.xDialog2?.dismiss()
        activity.getNetLW(info)
    }

    override fun onTopUp() {
        activity.startActivity<Recharging2Activity>()
    }
}
