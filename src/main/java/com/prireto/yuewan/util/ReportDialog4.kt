/*
 * Bottom sheet using report_dialog whose wx entry toggles between the block label 拉黑 and unblock
 * label 取消拉黑, each with its own icon, chosen from the hosting Server2InfoActivity's is_black()
 * value. Taps on wx, wx2 and cancle go to the ReportCallBack's block, inform and onCancle.
 * onCreate sets the label when the view is built, and setBlack repeats the same choice so the
 * caller can refresh it after the block state changes.
 */
package com.prireto.yuewan.util

import android.content.Context
import android.widget.TextView

import com.prireto.yuewan.R
import com.prireto.yuewan.ui.activity.Server2InfoActivity
import com.lxj.xpopup.core.BottomPopupView

class ReportDialog4(context: Context, str: String, var call: ReportCallBack) : BottomPopupView(context) {
    override fun onCreate() {
        super.onCreate()
        // The cast requires a Server2InfoActivity context, or it throws ClassCastException; only
        // "0" shows the block label, and any other value shows unblock.
        if((getContext() as Server2InfoActivity).is_black()=="0"){
            findViewById<TextView>(R.id.wx).text = "拉黑"
            DrawableUtils.setTextImage(getContext(),R.mipmap.more_btn_blacklist ,findViewById<TextView>(R.id.wx),1)
        }else{
            findViewById<TextView>(R.id.wx).text = "取消拉黑"
            DrawableUtils.setTextImage(getContext(), R.mipmap.more_btn_blacklist_cancel, findViewById<TextView>(R.id.wx), 1)
        }
        findViewById<TextView>(R.id.wx).setOnClickListener {
            call.block()
        }
        findViewById<TextView>(R.id.wx2).setOnClickListener {
            call.inform()
        }
        findViewById<TextView>(R.id.cancle).setOnClickListener {
            call.onCancle()
        }
    }
    override fun getImplLayoutId() = R.layout.report_dialog
    fun setBlack() {
        // Skips the update when the wx view can't be found, such as before the layout is inflated.
        if(findViewById<TextView>(R.id.wx)!=null){
            if((getContext() as Server2InfoActivity).is_black()=="0"){
                findViewById<TextView>(R.id.wx).text = "拉黑"
                DrawableUtils.setTextImage(getContext(),R.mipmap.more_btn_blacklist ,findViewById<TextView>(R.id.wx),1)
            }else{
                findViewById<TextView>(R.id.wx).text = "取消拉黑"
                DrawableUtils.setTextImage(getContext(), R.mipmap.more_btn_blacklist_cancel, findViewById<TextView>(R.id.wx), 1)
            }
        }

    }
}
