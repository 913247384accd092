/*
 * Same lifecycle as BaseActivity, but with light status-bar text and a white Flyme bar font. There
 * is no AppTheme call and no page accessors. onCreate sets up the bar, then sets the layout and
 * calls initView, builds the spinner dialog, and registers with EventBus if asked. Only after that
 * does it call initData and start. onDestroy destroys the bar and unregisters.
 */
package com.prireto.yuewan.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.prireto.yuewan.R
import com.gyf.barlibrary.ImmersionBar
import com.gyf.barlibrary.OSUtils

import org.greenrobot.eventbus.EventBus

/**
 * 基类活动！
 */
abstract class BaseActivity3 : AppCompatActivity() {

    /**
     * The dialog stays null until onCreate creates it after initView.
     */
    open var dialog_main: ProgressDialog? = null
    /**
     * Java sees this as dialogMain(), which avoids a clash with the property's getDialog_main.
     */
    @JvmName("dialogMain")
    fun getDialog_main() = dialog_main
    /**
     * p starts at 1 and has only its generated property accessors.
     */
    open var p = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .statusBarDarkFont(false)                   // 状态栏字体为亮色
            .flymeOSStatusBarFontColor(R.color.white)  // 修改 flyme OS 状态栏字体颜色
            .init()                             // 所有子类都将继承这些相同的属性

        // The layout is inflated before initView, so views can be looked up there.
        setContentView(layoutId())
        initView()
        dialog_main = ProgressDialog(this)
        dialog_main?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog_main?.setCanceledOnTouchOutside(false)
        dialog_main?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog_main?.setMessage("上传中...")
        // Registration comes before initData and start, so posts made from them are delivered
        // here.
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        initData()
        start()
    }

    /**
     * 获取资源id
     */
    abstract fun layoutId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun start()

    open fun useEventBus(): Boolean {
        return false
    }

    /**
     * Hides the keyboard only when a focused view with a window token exists. Any Exception is
     * swallowed.
     */
    open fun hideKeyboard(mContext: Activity) {
        try {
            val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm.isActive && mContext.currentFocus != null) {
                if (mContext.currentFocus!!.windowToken != null) {
                    imm.hideSoftInputFromWindow(mContext.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        } catch (e: Exception) {

        }

    }

    override fun onResume() {
        super.onResume()
        // EMUI 3.x reapplies the bar setup on each resume.
        if (OSUtils.isEMUI3_x()) {
            ImmersionBar.with(this)
                .init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        // This balances the onCreate register only when useEventBus answers the same way both
        // times.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }
}
