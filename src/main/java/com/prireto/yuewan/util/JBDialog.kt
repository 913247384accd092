/*
 * A bottom popup with two buttons. Confirm calls call.onQD and cancel calls call.onCancle.
 */
package com.prireto.yuewan.util

import android.content.Context
import android.widget.TextView

import com.prireto.yuewan.R
import com.lxj.xpopup.core.BottomPopupView

import org.jetbrains.anko.sdk27.coroutines.onClick

class JBDialog(
    context: Context, image: String,
    call: JBCallBack
) :
    BottomPopupView(context) {

    /**
     * The receiver of both button taps, set once in init.
     */
    var call: JBCallBack

    init {
        this.call = call
    }

    override fun getImplLayoutId(): Int {
        return R.layout.jb_dialog
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.comit).setOnClickListener{
            call.onQD()
        }
        findViewById<TextView>(R.id.cancle).onClick {
            call.onCancle()
        }
    }
}
