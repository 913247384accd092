/*
 * Bottom popup that lets the user pick a duration in hours from a wheel and hands back a TimeBean
 * through listener. On creation it reads the start time and interval list from the hosting
 * ReorderActivity. Each wheel change updates interval and recomputes both the summary text and the
 * end-time label through TimeUtils. Cancel sends a bean of "-1" values, and confirm sends start,
 * interval and text_info. Neither button dismisses the popup here.
 */
package com.prireto.yuewan.util

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView

import com.prireto.yuewan.R
import com.prireto.yuewan.bean.TimeBean
import com.prireto.yuewan.ui.activity.ReorderActivity
import com.prireto.yuewan.wheelview.adapter.ArrayWheelAdapter
import com.prireto.yuewan.wheelview.view.WheelView
import com.lxj.xpopup.core.BottomPopupView

class TimeReorderDialog(context: Context,
                        private val listener: (TimeBean) -> Unit) :
    BottomPopupView(context) {
    /**
     * The cast runs at construction, so any context other than a ReorderActivity throws
     * ClassCastException.
     */
    var act = context as ReorderActivity
    override fun getImplLayoutId(): Int {
        return R.layout.timereorder_dialog
    }

    var start: String = ""
    var text_info: String = ""
    /**
     * Kept at "0.0" when intervalList is empty, so the end time then equals the start.
     */
    var interval: String = "0.0"
    private var time2Data = ArrayList<String>()
    override fun onCreate() {
        super.onCreate()
        val mOptions4Items: ArrayList<String> = java.util.ArrayList()
        start = act.start_info
        time2Data = act.intervalList
        for (i in time2Data.indices) {
            // The suffix "小时" is two characters; later the last two characters are cut off to get
            // back the number, e.g. "4小时" becomes "4".
            mOptions4Items.add(time2Data[i] + "小时")
        }
        if (time2Data.size > 0) {
            interval = mOptions4Items[0].substring(0, mOptions4Items[0].length - 2)
        }
        findViewById<WheelView>(R.id.hour_day).adapter = ArrayWheelAdapter(mOptions4Items)
        //设置默认选中项
        findViewById<WheelView>(R.id.hour_day).currentItem = 0
        //设置是否循环滚动
        findViewById<WheelView>(R.id.hour_day).setCyclic(false)
        //设置间距倍数
        findViewById<WheelView>(R.id.hour_day).setLineSpacingMultiplier(3f)
        //设置可见数量
        findViewById<WheelView>(R.id.hour_day).setItemsVisibleCount(3)
        // index is a position in mOptions4Items, which has one entry for each intervalList entry.
        findViewById<WheelView>(R.id.hour_day).setOnItemSelectedListener { index ->
            interval = mOptions4Items[index].substring(0, mOptions4Items[index].length - 2)
            setTextInfo()
        }
        findViewById<TextView>(R.id.cancle).setOnClickListener {
            // "-1" in every field marks a cancel for the listener.
            val bean = TimeBean("-1","-1","-1")
            listener(bean)
        }
        findViewById<TextView>(R.id.comif).setOnClickListener {
            val bean = TimeBean(start,interval,text_info)
            listener(bean)
        }
        // Runs once at creation so the end label shows before the user scrolls.
        setTextInfo()
    }

    @SuppressLint("SetTextI18n")
    private fun setTextInfo() {
        // text_info takes a form like "今天 10:00- 14:00,4小时" and is what confirm sends.
        text_info = TimeUtils.changeTime(start, interval)
        val time2 = TimeUtils.changeTime2(start, interval)
        findViewById<TextView>(R.id.time6).text = "${time2}结束"
    }

}
