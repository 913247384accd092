/*
 * Shows a bottom popup with a non-cyclic wheel of price strings from the hosting ReorderActivity
 * and reports the choice through the listener. onCreate fills the wheel and keeps the highlighted
 * entry in a local variable as the wheel scrolls. Confirm passes that entry on, and cancel passes
 * "-1".
 */
package com.prireto.yuewan.util

import android.content.Context
import android.graphics.Color

import com.prireto.yuewan.R
import com.prireto.yuewan.ui.activity.ReorderActivity
import com.prireto.yuewan.wheelview.adapter.ArrayWheelAdapter
import com.prireto.yuewan.wheelview.listener.OnItemSelectedListener
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.price_dialog.view.*

class PriceDialog3(context: Context, private val listener: (String) -> Unit) :
    BottomPopupView(context) {

    var mOptions1Items = ArrayList<String>()

    override fun getImplLayoutId(): Int = R.layout.price_dialog

    override fun onCreate() {
        super.onCreate()

        // The context must be a ReorderActivity whose priceList is non-empty, or the cast or the
        // index 0 below throws.
        mOptions1Items = (context as ReorderActivity).priceList

        var content = ""
        hour_day.adapter = ArrayWheelAdapter(mOptions1Items)
        hour_day.currentItem = 0
        // Seeds the choice so that confirming without scrolling returns the first price.
        content = mOptions1Items[0]

        hour_day.setCyclic(false)

        hour_day.setLineSpacingMultiplier(3f)
        hour_day.setItemsVisibleCount(5)

        hour_day.setDividerColor(Color.parseColor("#ffffff"))

        hour_day.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                content = mOptions1Items[index]
            }
        })

        cancle.setOnClickListener {
            listener.invoke("-1")
        }

        comif.setOnClickListener {
            listener.invoke(content)
        }
    }

}
