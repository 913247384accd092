// Stand-in for XPopup (com.lxj.xpopup.core), not served: a popup whose layout sits at the bottom of the screen.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity

open class BottomPopupView(context: Context) : BasePopupView(context) {
    override fun implGravity(): Int = Gravity.BOTTOM
}
