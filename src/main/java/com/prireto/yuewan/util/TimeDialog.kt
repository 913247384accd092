/*
 * Shows a bottom popup with three wheels (day, hour, minute) and a fourth wheel of durations, and
 * reports the chosen start and duration to the caller's listener. onCreate builds the option lists
 * from the current time and BillActivity's lead time and interval list, then wires each wheel's
 * listener. Every listener updates the shared fields time_st, HH, mm_s or interval and then calls
 * setTextInfo, which rebuilds start and text_info. The cancel and confirm buttons pass a TimeBean
 * built from those fields to the listener.
 */
package com.prireto.yuewan.util

import android.content.Context
import android.text.format.Time
import android.widget.TextView
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.TimeBean
import com.prireto.yuewan.ui.activity.BillActivity
import com.prireto.yuewan.wheelview.adapter.ArrayWheelAdapter
import com.prireto.yuewan.wheelview.listener.OnItemSelectedListener
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.time_dialog.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TimeDialog(context: Context, private val listener: (TimeBean) -> Unit) : BottomPopupView((context)) {
    /**
     * Day-wheel labels; index i matches the date at mOptions11Items[i], and onCreate shifts both
     * lists together on roll-over.
     */
    var mOptions1Items = arrayListOf("今天", "明天", "后天")
    private var mOptions11Items: ArrayList<String> = arrayListOf()  //实际上的日期
    private var mOptions2Items: ArrayList<String> = arrayListOf()
    private var mOptions22Items: ArrayList<String> = arrayListOf()  //其他时间的小时数
    private var mOptions33Items: ArrayList<String> = arrayListOf(  //其他时间的分数
        "00分", "10分", "20分", "30分", "40分", "50分"
    )
    /**
     * Minute slots for the earliest hour of the first day, produced by setData; later hours use
     * the full mOptions33Items.
     */
    private var mOptions3Items: ArrayList<String> = arrayListOf()
    private var time2: ArrayList<String> = arrayListOf()
    /**
     * Selected day-wheel index; the hour and minute listeners use it to choose between restricted
     * and full lists.
     */
    private var index1 = 0
    /**
     * Selected minute and hour as text without the unit suffix, joined by setTextInfo into start.
     */
    private var mm_s = ""
    private var HH = ""
    var text_info = ""
    /**
     * Stays "0.0" when the activity's interval list is empty.
     */
    var interval = "0.0"
    var start = ""
    private var time_st = ""
    override fun onCreate() {
        super.onCreate()
        // The cast throws unless the popup's context is a BillActivity, which supplies start_time1
        // and intervalList.
        val activity = context as BillActivity
        for (i in 0..23) {
            mOptions22Items.add("${i}时")
        }
        setDay()

        val time = Time()
        time.setToNow()
        var inter = 0
        if (!activity.start_time1.isNullOrBlank())
            inter = activity.start_time1!!.toInt()

        var hour = time.hour
        // Adds the activity's lead minutes to now. For example, 14:55 with lead 10 gives m=65, so
        // hour becomes 15 and setData(5) offers 10 to 50 minutes.
        val m = time.minute + inter
        if (m >= 60) {
            hour++
            mOptions3Items = setData(m - 60)
        } else {
            // From minute 50 no ten-minute slot remains in this hour, so the hour advances and
            // setData returns the full list. For example, 14:52 starts at 15:00.
            if (m >= 50) hour++
            mOptions3Items = setData(m)
        }
        // Past 23:00 the earliest slot is tomorrow at 0h. The labels shift by one and the first
        // date is dropped, so index 0 maps to tomorrow's date. This is why setDay produces four
        // dates.
        if (hour > 23) {
            hour = 0
            mOptions1Items.removeAt(0)
            mOptions1Items.add("大后天")
            mOptions11Items.removeAt(0)
        }
        // The first day's hours start at the earliest bookable hour, not at 0.
        for (i in hour..23) {
            mOptions2Items.add("${i}时")
        }
        wv_birth_year.adapter = ArrayWheelAdapter(mOptions1Items)
        wv_birth_year.currentItem = 0
        wv_birth_year.isCyclic = false //是否可以循环滑动
        wv_birth_year.lineSpacingMultiplier = 3.0f
        wv_birth_year.itemsVisibleCount = 3
        wv_birth_year.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                index1 = index
                time_st = mOptions11Items[index]
                // Only the first day is limited to the earliest hour and minute. Other days offer
                // all 24 hours and all six minute slots, with the hour reset to "00".
                if (index == 0) {
                    val adapter = ArrayWheelAdapter(mOptions2Items)
                    wv_birth_month.adapter = adapter
                    wv_birth_month.currentItem = 0
                    wv_birth_day.adapter = ArrayWheelAdapter(mOptions3Items)
                    wv_birth_day.currentItem = 0
                    HH = hour.toString()
                    val s = mOptions3Items[0]
                    mm_s = s.substring(0, s.length - 1)
                } else {
                    val adapter = ArrayWheelAdapter(mOptions22Items)
                    wv_birth_month.adapter = adapter
                    wv_birth_month.currentItem = 0
                    HH = "00"
                    wv_birth_day.adapter = ArrayWheelAdapter(mOptions33Items)
                    wv_birth_day.currentItem = 0
                    val s = mOptions33Items[0]
                    mm_s = s.substring(0, s.length - 1)
                }
                setTextInfo()
            }
        })

        val adapter = ArrayWheelAdapter(mOptions2Items)
        wv_birth_month.adapter = adapter
        wv_birth_month.currentItem = 0
        wv_birth_month.isCyclic = false //是否可以循环滑动
        wv_birth_month.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                if (index1 == 0) {
                    val time = mOptions2Items[index]
                    val s = time.substring(0, mOptions2Items[index].length - 1)
                    // Pads to two digits, e.g. "9时" gives "9" and then "09".
                    HH = if (s.toInt() < 10)
                        "0${s}"
                    else
                        s
                    // Only the first listed hour keeps the restricted minute slots; any later hour
                    // on the first day uses the full set.
                    if (index == 0) {
                        wv_birth_day.adapter = ArrayWheelAdapter(mOptions3Items)
                        wv_birth_day.currentItem = 0
                        val s1 = mOptions3Items[0]
                        mm_s = s1.substring(0, s1.length - 1)
                    } else {
                        wv_birth_day.adapter = ArrayWheelAdapter(mOptions33Items)
                        wv_birth_day.currentItem = 0
                        val s1 = mOptions33Items[0]
                        mm_s = s1.substring(0, s1.length - 1)
                    }
                } else {
                    val time = mOptions22Items[index]
                    val s = time.substring(0, mOptions22Items[index].length - 1)
                    HH = if (s.toInt() < 10)
                        "0${s}"
                    else
                        s
                }
                setTextInfo()
            }
        })
        val mOptions4Items = arrayListOf<String>()
        time2 = activity.intervalList
        for (x in time2) {
            mOptions4Items.add(x + "小时")
        }
        if (time2.size > 0) {
            // Defaults the duration to the first option; dropping the two-character suffix turns
            // "2小时" back into "2".
            interval = mOptions4Items[0].substring(0, mOptions4Items[0].length - 2)
        }
        hour_day.adapter = ArrayWheelAdapter(mOptions4Items)
        hour_day.currentItem = 0
        hour_day.isCyclic = false //是否可以循环滑动
        hour_day.lineSpacingMultiplier = 3.0f
        hour_day.itemsVisibleCount = 3
        hour_day.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                interval = mOptions4Items[index].substring(0, mOptions4Items[index].length - 2)
                setTextInfo()
            }
        })
        wv_birth_month.lineSpacingMultiplier = 3.0f
        wv_birth_month.itemsVisibleCount = 3
        wv_birth_day.adapter = ArrayWheelAdapter(mOptions3Items)
        wv_birth_day.currentItem = 0
        wv_birth_day.isCyclic = false //是否可以循环滑动
        wv_birth_day.lineSpacingMultiplier = 3.0f
        wv_birth_day.itemsVisibleCount = 3
        wv_birth_day.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // Reads from the restricted list only while both the first day and its first hour
                // are selected, matching the list the hour listener installed.
                mm_s = if (index1 == 0) {
                    if (wv_birth_month.currentItem == 0) {
                        val s1 = mOptions3Items[index]
                        s1.substring(0, s1.length - 1)
                    } else {
                        val s1 = mOptions33Items[index]
                        s1.substring(0, s1.length - 1)
                    }
                } else {
                    val s1 = mOptions33Items[index]
                    s1.substring(0, s1.length - 1)
                }
                setTextInfo()
            }
        })
        findViewById<TextView>(R.id.cancle).setOnClickListener {
            // "-1" in every field tells the listener the user cancelled.
            val tb = TimeBean("-1", "-1", "-1")
            listener.invoke(tb)
        }
        findViewById<TextView>(R.id.comif).setOnClickListener {
            // Sends the values from the last setTextInfo call, so these are the currently selected
            // wheels.
            val tb = TimeBean(start, interval, text_info)
            listener.invoke(tb)
        }
        // Seeds the state as if the first day, hour and minute slot were picked, so confirm works
        // without touching any wheel.
        HH = hour.toString()
        if (mOptions3Items.size > 0) {
            mm_s = mOptions3Items[0].substring(0, mOptions3Items[0].length - 1)
        }
        time_st = mOptions11Items[0]
        setTextInfo()
    }

    /**
     * Joins date, hour and minute into start as "yyyy-MM-dd HH:mm". It passes start and interval
     * to TimeUtils, stores one result in text_info and shows the other in the time6 label followed
     * by "结束".
     */
    private fun setTextInfo() {
        // Turns a bare "0" minute into "00" so start keeps a two-digit minute field.
        if (mm_s == "0") {
            mm_s = "00"
        }
        start = "$time_st $HH:$mm_s"
        text_info = TimeUtils.changeTime(start, interval)
        var time = TimeUtils.changeTime2(start, interval)
        findViewById<TextView>(R.id.time6).text = "${time}结束"
    }


    override fun getImplLayoutId(): Int {
        return R.layout.time_dialog
    }

    /**
     * Fills mOptions11Items with four formatted dates, today plus 1, 2 and 3 days. The fourth is
     * needed when onCreate drops today after an hour roll-over.
     */
    private fun setDay() {
        //从今天起连续四天的日期
        val date = System.currentTimeMillis()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date1 = simpleDateFormat.format(Date(date));//当前日期
        mOptions11Items.add(date1)
        val nextEarlyMorning: Long = getMillisNextEarlyMorning(1)
        val date2 = simpleDateFormat.format(Date(nextEarlyMorning));//明天日期
        mOptions11Items.add(date2)
        val nextEarlyMorning3: Long = getMillisNextEarlyMorning(2)
        val date3 = simpleDateFormat.format(Date(nextEarlyMorning3));//后天日期
        mOptions11Items.add(date3)
        val nextEarlyMorning4: Long = getMillisNextEarlyMorning(3)
        val date4 = simpleDateFormat.format(Date(nextEarlyMorning4));//大后天日期
        mOptions11Items.add(date4)
    }

    /**
     * Moves the current instant forward by numInt days while keeping the time of day; callers only
     * use the formatted date part.
     */
    private fun getMillisNextEarlyMorning(numInt: Int): Long {
        val cal: Calendar = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_YEAR, numInt)
        return cal.getTimeInMillis()
    }

    /**
     * Returns the ten-minute slots after the block containing mm. For example, mm=37 gives "40分"
     * and "50分". From 50 upward it returns the full hour from "00分", because onCreate has already
     * advanced the hour.
     */
    private fun setData(mm: Int): ArrayList<String> {
        var mOptions3Items: ArrayList<String> = arrayListOf()
        if (mm < 10) {
            mOptions3Items = arrayListOf(
                "10分", "20分", "30分", "40分", "50分"
            )
        } else if (mm < 20) {
            mOptions3Items = arrayListOf(
                "20分", "30分", "40分", "50分"
            )
        } else if (mm < 30) {
            mOptions3Items = arrayListOf(
                "30分", "40分", "50分"
            )
        } else if (mm < 40) {
            mOptions3Items = arrayListOf(
                "40分", "50分"
            )
        } else if (mm < 50) {
            mOptions3Items = arrayListOf(
                "50分"
            )
        } else {
            mOptions3Items = arrayListOf(
                "00分", "10分", "20分", "30分", "40分", "50分"
            )
        }
        return mOptions3Items
    }

}
