// Stand-in for XPopup (com.lxj.xpopup), not served: the builder that configures a custom popup.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.XPopupCallback

object XPopup {
    /** The popup shows on its own context's activity, so the builder's context is not needed. */
    class Builder(@Suppress("UNUSED_PARAMETER") context: Context?) {
        private var callback: XPopupCallback? = null
        private var shadowBg = true
        private var moveUpToKeyboard = true

        fun setPopupCallback(callback: XPopupCallback?) = apply { this.callback = callback }
        fun hasShadowBg(hasShadowBg: Boolean) = apply { shadowBg = hasShadowBg }
        fun moveUpToKeyboard(moveUp: Boolean) = apply { moveUpToKeyboard = moveUp }

        fun asCustom(popupView: BasePopupView?): BasePopupView {
            val popup = popupView!!
            popup.callback = callback
            popup.shadowBg = shadowBg
            popup.moveUpToKeyboard = moveUpToKeyboard
            return popup
        }
    }
}
