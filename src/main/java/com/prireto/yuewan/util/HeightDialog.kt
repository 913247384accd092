/*
 * A bottom popup with one cyclic wheel of string options. onCreate binds the wheel to
 * mOptions1Items and reads index 0, so setList must first supply a non-empty list. content follows
 * the wheel's selection, and confirm passes it to listener.
 */
package com.prireto.yuewan.util

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import com.prireto.yuewan.R
import com.prireto.yuewan.wheelview.adapter.ArrayWheelAdapter
import com.prireto.yuewan.wheelview.view.WheelView
import com.lxj.xpopup.core.BottomPopupView

class HeightDialog(
    context: Context,
    private val listener: (content: String) -> Unit
) : BottomPopupView(context) {
    var mOptions1Items: ArrayList<String> = ArrayList()
    /**
     * The option last selected on the wheel; the confirm button passes it to listener.
     */
    var content: String = ""
    var info=""
    override fun getImplLayoutId(): Int {
        return R.layout.weight_dialog
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.cancle).setOnClickListener {
            // Cancel passes the fixed string "1" rather than a selection.
            listener.invoke("1")
        }
        findViewById<TextView>(R.id.comif).setOnClickListener {
            listener.invoke(content)
        }
        //赋值
        findViewById<WheelView>(R.id.hour_day).adapter = ArrayWheelAdapter(mOptions1Items)
        findViewById<WheelView>(R.id.hour_day).currentItem = 0
        // Seeds content with the first item, so confirming without scrolling returns it. An empty
        // list throws here.
        content =mOptions1Items[0]
        //循环加载数据
        findViewById<WheelView>(R.id.hour_day).isCyclic = true

        findViewById<WheelView>(R.id.hour_day).setLineSpacingMultiplier(3.0f)

        findViewById<WheelView>(R.id.hour_day).setItemsVisibleCount(5)
        findViewById<WheelView>(R.id.hour_day).setDividerColor(Color.parseColor("#ffffff"));

        findViewById<WheelView>(R.id.hour_day).setOnItemSelectedListener{
            // it is the selected index into mOptions1Items.
            content =mOptions1Items[it]
        }
    }
    fun setList(
        mOptions1Items2: ArrayList<String>,
        s: String
    ) {
        // Stores the caller's list reference. It takes effect only if called before onCreate, and
        // s is not read.
        mOptions1Items = mOptions1Items2
    }

}
