/*
 * Lighter base activity with no theme call, status-bar setup or progress dialog. onCreate sets the
 * layout from layoutId, calls initView, optionally registers with EventBus, then calls initData
 * and start in that order. hideKeyboard behaves the same as in the other base activities.
 */
package com.prireto.yuewan.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.gyf.barlibrary.ImmersionBar

import org.greenrobot.eventbus.EventBus

/**
 * 基类活动！
 */
abstract class BaseActivity2 : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())


        initView()

        // Registration falls between initView and initData, so views exist before any event can
        // arrive.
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

    override fun onDestroy() {
        super.onDestroy()

        // Both the ImmersionBar teardown and the unregister depend on useEventBus, so with the
        // default false neither one runs.
        if (useEventBus()) {
            ImmersionBar.with(this).destroy()
            EventBus.getDefault().unregister(this)
        }
    }
}
