/*
 * Bottom sheet that fills its name line and avatar from the userName, sex and userPic preferences.
 * Taps on its close icon and three share entries go to the ShareCallBack's onCancle, onWX, onWXP
 * and onQQ.
 */
package com.prireto.yuewan.util

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.prireto.yuewan.R
import com.lxj.xpopup.core.BottomPopupView

class ShareDialog(context: Context,image:String,var call:ShareCallBack) : BottomPopupView(context) {
    private var iamge2 = image
    override fun onCreate() {
        super.onCreate()
        val userName = PreferenceUtils.getString("userName")
        val userPic = PreferenceUtils.getString("userPic")
        var sex = PreferenceUtils.getString("sex")
        // Only the stored value "1" gives 男生; every other value gives 女生, which is appended after
        // userName and 是一个很棒的.
        sex = if (sex=="1") "男生" else "女生"
        findViewById<TextView>(R.id.name).text = userName +"是一个很棒的" +sex
        XImage.loadImage(findViewById<ImageView>(R.id.iamge),userPic,1)
        findViewById<ImageView>(R.id.iv_del).setOnClickListener {
            call.onCancle()
        }
        findViewById<TextView>(R.id.wx).setOnClickListener {
            call.onWX()
        }
        findViewById<TextView>(R.id.wx2).setOnClickListener {
            call.onWXP()
        }
        findViewById<TextView>(R.id.qq).setOnClickListener {
            call.onQQ()
        }
    }
    override fun getImplLayoutId() = R.layout.share_dialog
    fun setPhoto(iamge22: String) {
        val view = findViewById<ImageView>(R.id.iamge)
    }

}
