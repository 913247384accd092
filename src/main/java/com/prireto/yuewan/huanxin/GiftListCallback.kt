/*
 * Turns a gift-list response into a `GiftDialog2` with the activity's `gold_bean` and shows it as
 * an XPopup.
 */
package com.prireto.yuewan.huanxin

import android.content.Context

import com.prireto.yuewan.bean.GiftBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.util.GiftDialog2
import com.lxj.xpopup.XPopup

class GiftListCallback (private val activity: ChatActivity2,context: Context) :
    JsonCallback<BaseResponse<ArrayList<GiftBean>>>(context) {
    override fun onSuccess(response: BaseResponse<ArrayList<GiftBean>>?) {
        // The cast throws when data is null.
        var list = response?.data as ArrayList<GiftBean>
        activity.dialog2 = GiftDialog2(activity,activity.gold_bean, list, GiftDialogCallback(activity))
        // Both dialog fields are stored on the activity so `GiftDialogCallback` can dismiss the
        // popup.
        activity.xDialog2 = XPopup.Builder(activity)
            .setPopupCallback(PopupCallback())
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(activity.dialog2)
        activity.xDialog2?.show()

    }


}
