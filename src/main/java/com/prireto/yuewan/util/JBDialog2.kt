/*
 * A bottom popup that inflates jb_dialog2 and routes its two buttons to the given JBCallBack2:
 * comit calls onQD and cancle calls onCancle.
 */
package com.prireto.yuewan.util

import android.annotation.SuppressLint
import android.content.Context
import com.prireto.yuewan.R
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.jb_dialog2.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

@SuppressLint("ViewConstructor")
class JBDialog2(context: Context,image:String, call: JBCallBack2) : BottomPopupView(context) {
    var call:JBCallBack2

    init {
        this.call = call
    }

    override fun onCreate() {
        super.onCreate()
        // Neither handler dismisses the popup, so closing it is left to the callback.
        comit.setOnClickListener {
            call.onQD()
        }
        cancle.onClick {
            call.onCancle()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.jb_dialog2
    }
}
