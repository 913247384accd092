// Stand-in for XPopup (com.lxj.xpopup.core), not served: a popup that shows its own layout over the
// activity's content (with an optional dim shadow) and removes itself on dismiss() or a tap outside it.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.lxj.xpopup.interfaces.XPopupCallback

open class BasePopupView(context: Context) : FrameLayout(context) {
    internal var callback: XPopupCallback? = null
    internal var shadowBg = true
    internal var moveUpToKeyboard = true
    private var created = false

    protected open fun getImplLayoutId(): Int = 0

    /** Runs once, after the layout is inflated at the first show(). */
    protected open fun onCreate() {}

    /** Where the popup's layout sits on the screen. */
    protected open fun implGravity(): Int = Gravity.CENTER

    @Suppress("DEPRECATION") // SOFT_INPUT_ADJUST_RESIZE
    open fun show(): BasePopupView {
        if (parent != null) return this
        var c = context
        while (c !is Activity && c is ContextWrapper) c = c.baseContext
        val activity = c as? Activity ?: return this
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return this
        if (!created) {
            val impl = LayoutInflater.from(context).inflate(getImplLayoutId(), this, false)
            impl.isClickable = true
            addView(impl, LayoutParams(impl.layoutParams.width, impl.layoutParams.height, implGravity()))
            setOnClickListener { dismiss() }
        }
        setBackgroundColor(if (shadowBg) 0x7f000000 else 0)
        if (moveUpToKeyboard) activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        content.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        if (!created) {
            created = true
            onCreate()
        }
        callback?.onShow()
        return this
    }

    open fun dismiss() {
        val host = parent as? ViewGroup ?: return
        host.removeView(this)
        callback?.onDismiss()
    }
}
