/*
 * A bottom wheel picker that lists BillActivity's priceList. Confirming passes the selected entry
 * to the listener, and cancelling passes "-1". The current choice is kept in a local variable that
 * the wheel and button handlers capture.
 */
package com.prireto.yuewan.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.prireto.yuewan.R
import com.prireto.yuewan.ui.activity.BillActivity
import com.prireto.yuewan.wheelview.adapter.ArrayWheelAdapter
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.price_dialog.view.*

@SuppressLint("ViewConstructor")
class PriceDialog(context: Context,private val listener: (String) -> Unit) : BottomPopupView(context) {
    var mOptions1Items= ArrayList<String>()
    override fun onCreate() {
        super.onCreate()

        // Requires a BillActivity context, otherwise the cast throws.
        mOptions1Items=(context as BillActivity).priceList
        hour_day.adapter = ArrayWheelAdapter(mOptions1Items)
        hour_day.currentItem = 0
        // Starts at index 0 to match currentItem, so confirming without scrolling returns the
        // first price. An empty list throws here.
        var content2 = mOptions1Items[0]
        hour_day.isCyclic = false
        hour_day.setLineSpacingMultiplier(3f)
        hour_day.itemsVisibleCount = 5
        hour_day.dividerColor = Color.parseColor("#ffffff")
        hour_day.setOnItemSelectedListener { index ->
            content2 = mOptions1Items[index]
        }

        cancle.setOnClickListener(OnClickListener {
            listener("-1")
        })
        comif.setOnClickListener(OnClickListener {
            listener(content2)
        })
    }

    override fun getImplLayoutId(): Int {
        return R.layout.price_dialog
    }
}
