/*
 * Shows a cyclic wheel of strings with a unit label in a bottom popup and reports the choice
 * through the callback: confirm passes the current content, cancel passes "1". setList must run
 * before the popup is created, because onCreate reads the list and label it stores.
 */
package com.prireto.yuewan.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.TextView

import com.prireto.yuewan.R
import com.prireto.yuewan.wheelview.adapter.ArrayWheelAdapter
import com.prireto.yuewan.wheelview.listener.OnItemSelectedListener
import com.prireto.yuewan.wheelview.view.WheelView
import com.lxj.xpopup.core.BottomPopupView

class WeightDialog(context: Context, private val listener: (msg: String) -> Unit) :
    BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.weight_dialog
    }

    var content: String = ""
    var mOptions1Items = arrayListOf<String>()
    var info = ""

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.cancle).setOnClickListener {
            listener.invoke("1")
        }
        findViewById<TextView>(R.id.comif).setOnClickListener {
            listener.invoke(content)
        }
        var unit = findViewById<TextView>(R.id.unit)
        unit.text = info
        findViewById<WheelView>(R.id.hour_day).adapter =
            ArrayWheelAdapter(mOptions1Items as MutableList<Any>?)
        findViewById<WheelView>(R.id.hour_day).currentItem = 0
        // Seeds content with the first entry so that confirming without scrolling still returns a
        // value; an empty list makes this index throw.
        content = mOptions1Items[0]
        findViewById<WheelView>(R.id.hour_day).setCyclic(true)
        findViewById<WheelView>(R.id.hour_day).setLineSpacingMultiplier(3.0f)
        findViewById<WheelView>(R.id.hour_day).setItemsVisibleCount(5)
        findViewById<WheelView>(R.id.hour_day).setDividerColor(Color.parseColor("#ffffff"))
        // Keeps content in step with the wheel; with items 40, 41 and 42, stopping on index 2
        // makes confirm pass "42".
        findViewById<WheelView>(R.id.hour_day).setOnItemSelectedListener(
            OnItemSelectedListener { i ->
                content = mOptions1Items[i]
            })
    }

    fun setList(mOptions1Items2: ArrayList<String>, s: String) {
        mOptions1Items = mOptions1Items2
        info = s
    }
}
