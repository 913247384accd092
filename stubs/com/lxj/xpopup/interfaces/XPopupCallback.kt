// Stand-in for XPopup (com.lxj.xpopup.interfaces), not served: the popup's show/dismiss callback.
package com.lxj.xpopup.interfaces

interface XPopupCallback {
    fun onShow()
    fun onDismiss()
}

open class SimpleCallback : XPopupCallback {
    override fun onShow() {}
    override fun onDismiss() {}
}
