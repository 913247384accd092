/*
 * Bottom popup for OtherInfoActivity that forwards block or unblock, report and cancel taps to the
 * ReportCallBack. The label and icon of wx follow the activity's is_black() value. onCreate sets
 * them, and setBlack can refresh them later.
 */
package com.prireto.yuewan.util

import android.content.Context

import com.prireto.yuewan.R
import com.prireto.yuewan.ui.activity.OtherInfoActivity
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.report_dialog.view.*

class ReportDialog2(context: Context, str: String, var call: ReportCallBack) :
    BottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.report_dialog

    override fun onCreate() {
        super.onCreate()

        // Only "0" shows the block label and icon, and any other value, null included, shows the
        // unblock pair.
        if ((context as OtherInfoActivity).is_black() == "0") {
            wx.text = "拉黑"
            DrawableUtils.setTextImage(context, R.mipmap.more_btn_blacklist, wx, 1)
        } else {
            wx.text = "取消拉黑"
            DrawableUtils.setTextImage(context, R.mipmap.more_btn_blacklist_cancel, wx, 1)
        }

        wx.setOnClickListener {
            call.block()
        }

        wx2.setOnClickListener {
            call.inform()
        }

        cancle.setOnClickListener {
            call.onCancle()
        }
    }

    fun setBlack() {
        // Skips the refresh when wx can't be found, for example before the layout is inflated.
        if ((wx != null)) {
            if ((context as OtherInfoActivity).is_black() == "0") {
                wx.text = "拉黑"
                DrawableUtils.setTextImage(context, R.mipmap.more_btn_blacklist, wx, 1)
            } else {
                wx.text = "取消拉黑"
                DrawableUtils.setTextImage(context, R.mipmap.more_btn_blacklist_cancel, wx, 1)
            }
        }
    }

}
