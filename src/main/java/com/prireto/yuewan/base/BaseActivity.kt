/*
 * Base for screens with dark status-bar text. onCreate runs a fixed order: theme, ImmersionBar,
 * layout from layoutId, initView, a spinner ProgressDialog, optional EventBus registration, then
 * initData and start. Subclasses supply the four abstract hooks and opt into EventBus through
 * useEventBus. onDestroy tears down the bar setup and the registration.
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

abstract class BaseActivity : AppCompatActivity() {

    /**
     * The dialog stays null until onCreate builds it after initView, so initView cannot use it,
     * while initData and start can. It is only configured here and is never shown.
     */
    open var dialog_main: ProgressDialog? = null
    /**
     * JvmName exposes this to Java as dialogMain(), so it does not clash with the property's own
     * getDialog_main accessor.
     */
    @JvmName("dialogMain")
    fun getDialog_main() = dialog_main
    /**
     * p starts at 1. The two functions below reach Java as page() and page(int), which avoids a
     * clash with the property's generated getP/setP.
     */
    open var p = 1
    @JvmName("page") fun getP() = p
    @JvmName("page") fun setP(p: Int) { this.p = p }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so that the layout inflates with AppTheme.
        setTheme(R.style.AppTheme)

        //黑色字体
        ImmersionBar.with(this)
            .statusBarDarkFont(true)                   // 状态栏字体是深色，不写默认为亮色
            .flymeOSStatusBarFontColor(R.color.black)  // 修改 flyme OS 状态栏字体颜色

            .init()                             // 所有子类都将继承这些相同的属性


        setContentView(layoutId())
        initView()
        dialog_main = ProgressDialog(this)
        dialog_main?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog_main?.setCanceledOnTouchOutside(false)
        dialog_main?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog_main?.setMessage("上传中...")


        // Registering before initData and start means events posted from those hooks already reach
        // this activity.
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        initData()
        start()
    }

    abstract fun layoutId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun start()

    open fun useEventBus(): Boolean {
        return false
    }

    /**
     * Hides the soft keyboard only when the IME is active and the given activity has a focused
     * view with a window token. Any Exception is caught and ignored.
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
        // On EMUI 3.x the bar setup is applied again on every resume.
        if (OSUtils.isEMUI3_x()) {
            ImmersionBar.with(this)
            .init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        // The unregister here pairs with the register in onCreate only if useEventBus returns the
        // same value both times.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }
}
