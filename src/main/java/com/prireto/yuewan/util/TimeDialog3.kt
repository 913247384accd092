/*
 * Shows a bottom popup where the user picks a start day, hour and ten-minute slot plus a duration
 * in hours, and reports the choice through the listener. onCreate builds the wheel lists from the
 * current clock and from the host Bill2Activity's minute offset and interval list. It wires four
 * wheels whose selection listeners write the shared fields time_st, HH, mm_s and interval, and
 * every change ends in setTextInfo, which rebuilds start, text_info and the end-time label. The
 * day wheel's position, kept in index1, decides whether the hour and minute wheels show lists that
 * begin at the earliest allowed time or full-day lists.
 */
package com.prireto.yuewan.util

import android.content.Context
import android.text.format.Time
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.TimeBean
import com.prireto.yuewan.ui.activity.Bill2Activity
import com.prireto.yuewan.wheelview.adapter.ArrayWheelAdapter
import com.prireto.yuewan.wheelview.listener.OnItemSelectedListener
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.time_dialog.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TimeDialog3(context: Context, private val listener : (TimeBean) -> Unit) :
    BottomPopupView(context) {

    /**
     * Day labels, parallel to the dates in mOptions11Items, so a day wheel index selects the date
     * at the same index.
     */
    var mOptions1Items = arrayListOf("今天","明天","后天")
    private var mOptions11Items = arrayListOf<String>()
    private var mOptions33Items= arrayListOf("00分", "10分", "20分", "30分", "40分","50分")
    private var mOptions3Items = arrayListOf<String>()
    private var time2 = arrayListOf<String>()
    private var mOptions2Items = arrayListOf<String>()
    private var mOptions22Items = arrayListOf<String>()
    private var mm_s = ""; private var HH = ""; var text_info: String = ""; private var index1 = 0
    var interval ="0.0"; var start = ""; private var time_st =""
    override fun onCreate() {
        super.onCreate()
        // The popup must be created with a Bill2Activity as its context, or this cast throws
        // ClassCastException.
        val bill2Activity = context as Bill2Activity
        val time = Time() //获取系统时间
        for (i in 0..23){
            mOptions22Items.add("$i"+"时")
        }
        setDay()
        time.setToNow() //将系统时间绑定到Time类对象
        // A null or blank start_time1 means no offset; any other value is parsed as whole minutes
        // and throws NumberFormatException if it is not an integer.
        val tminute = bill2Activity.start_time1.let { if (it.isNullOrBlank())0 else Integer.parseInt(bill2Activity.start_time1) }
        var thour = time.hour
        val minute = time.minute + tminute
        // Minutes past 59 carry whole hours, and a remainder of 50 or more moves to the next hour.
        // For example, 14:55 plus 10 gives 65, so the hour becomes 15 and setData(5) offers 10 to
        // 50 minutes.
        thour += minute / 60
        mOptions3Items = setData(minute % 60)
        if (minute % 60 >= 50) thour += 1
        // Each wrap past 23 drops the first entry from both parallel day lists, so index 0 stays
        // the day of the earliest allowed time; for example, 23:55 plus 10 gives minute 65, thour
        // 24, then hour 0 and the first day removed.
        while (thour > 23){
            thour -= 24
            mOptions1Items.removeAt(0)
            mOptions11Items.removeAt(0)
        }
        // The first day's hours run from thour to 23, so thour 15 gives nine entries, 15 to 23.
        for (i in thour..23){
            mOptions2Items.add("$i"+"时")
        }
        wv_birth_year.adapter = ArrayWheelAdapter(mOptions1Items)
        wv_birth_year.currentItem = 0 //初始化时显示的数据
        wv_birth_year.isCyclic = false
        wv_birth_year.setLineSpacingMultiplier(3f)
        wv_birth_year.setItemsVisibleCount(3)

        wv_birth_year.setOnItemSelectedListener(object : OnItemSelectedListener{
            override fun onItemSelected(index: Int) {
                // index1 records the day wheel position; 0 means the first offered day, and the other wheels read
                // it to pick restricted or full lists.
                index1 = index
                time_st = mOptions11Items[index]
                if (index == 0){
                    wv_birth_month.adapter = ArrayWheelAdapter(mOptions2Items)
                    wv_birth_month.currentItem = 0 //初始化时显示的数据
                    wv_birth_day.adapter = ArrayWheelAdapter(mOptions3Items)
                    wv_birth_day.currentItem = 0 //初始化时显示的数据
                    HH =  thour.toString()
                    mm_s = mOptions3Items[0].substring(0,mOptions3Items[0].length - 1)
                }else{
                    wv_birth_month.adapter = ArrayWheelAdapter(mOptions22Items)
                    wv_birth_month.currentItem = 0 //初始化时显示的数据
                    HH = "00"
                    wv_birth_day.adapter = ArrayWheelAdapter(mOptions33Items)
                    wv_birth_day.currentItem = 0 //初始化时显示的数据
                    mm_s = mOptions33Items[0].substring(0,mOptions33Items[0].length - 1)
                }
                setTextInfo()
            }
        })

        wv_birth_month.adapter = ArrayWheelAdapter(mOptions2Items)
        wv_birth_month.currentItem = 0 //初始化时显示的数据
        wv_birth_month.isCyclic = false
        wv_birth_month.setOnItemSelectedListener(object : OnItemSelectedListener{
            override fun onItemSelected(index: Int) {
                if (index1 == 0){
                    // Dropping the last character strips the one-character unit suffix, so an
                    // entry ending in 时 yields just its number before parsing.
                    val pp = mOptions2Items[index].substring(0,mOptions2Items[index].length - 1)
                    val i = Integer.parseInt(pp)
                    HH = if (i < 10) "0$i" else "$i"
                    // Only the first hour of the first day keeps the shortened minute list; later
                    // hours offer all six slots.
                    if (index == 0){
                        wv_birth_day.adapter = ArrayWheelAdapter(mOptions3Items)
                        wv_birth_day.currentItem = 0 //初始化时显示的数据
                        mm_s = mOptions3Items[0].substring(0,mOptions3Items[0].length - 1)
                    }else{
                        wv_birth_day.adapter = ArrayWheelAdapter(mOptions33Items)
                        wv_birth_day.currentItem = 0 //初始化时显示的数据
                        mm_s = mOptions33Items[0].substring(0,mOptions33Items[0].length - 1)
                    }
                }else{
                    val pp = mOptions22Items[index].substring(0,mOptions22Items[index].length - 1)
                    val i = Integer.parseInt(pp)
                    HH = if (i < 10) "0$i" else "$i"
                }
                setTextInfo()
            }
        })
        val items3: ArrayList<String> = arrayListOf()
        // When the activity's interval list is empty, the duration wheel is empty and interval
        // keeps its default "0.0".
        time2 = bill2Activity.intervalList
        for (element in time2) {
            items3.add("$element"+"小时")
        }
        if (time2.size>0){
            interval = items3[0].substring(0,items3[0].length - 2)
        }
        hour_day.adapter = ArrayWheelAdapter(items3)
        hour_day.currentItem = 0 //初始化时显示的数据
        hour_day.isCyclic = false
        hour_day.setLineSpacingMultiplier(3f)
        hour_day.setItemsVisibleCount(3)
        hour_day.setOnItemSelectedListener(object : OnItemSelectedListener{
            override fun onItemSelected(index: Int) {
                // Dropping two characters strips the two-character unit suffix, so "3小时" becomes
                // "3".
                interval = items3[index].substring(0,items3[index].length - 2)
                setTextInfo()
            }
        })
        wv_birth_month.setLineSpacingMultiplier(3f)
        wv_birth_month.setItemsVisibleCount(3)
        wv_birth_day.adapter = ArrayWheelAdapter(mOptions3Items)
        wv_birth_day.currentItem = 0 //初始化时显示的数据
        wv_birth_day.isCyclic = false
        wv_birth_day.setLineSpacingMultiplier(3f)
        wv_birth_day.setItemsVisibleCount(3)
        wv_birth_day.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // The shortened minute list applies only when the first day is selected and HH
                // still equals the earliest hour; otherwise indices map into the full six-slot
                // list.
                mm_s = if (index1 == 0 && HH.toInt() == thour){
                    mOptions3Items[index].substring(0,mOptions3Items[index].length - 1)
                }else{
                    mOptions33Items[index].substring(0,mOptions33Items[index].length - 1)
                }
                setTextInfo()
            }
        })

        cancle.setOnClickListener {
            // Cancel reports "-1" for all three fields instead of a chosen time.
            listener(TimeBean("-1","-1","-1"))
        }
        comif.setOnClickListener {
            listener(TimeBean(start,interval,text_info))
        }
        // Seeds the shared fields to match every wheel at position 0, so start and the end label
        // are filled before the user scrolls anything.
        HH =  thour.toString()
        if (mOptions3Items.size > 0){
            mm_s = mOptions3Items[0].substring(0,mOptions3Items[0].length - 1)
        }
        time_st = mOptions11Items[0]
        setTextInfo()
    }

    private fun setTextInfo() {
        // Pads the single minute "0" so start reads like "2024-05-01 15:00" rather than ending in
        // ":0".
        if (mm_s == "0") mm_s = "00"
        start = "$time_st $HH:$mm_s"
        // start and interval are passed to TimeUtils, which produces the text sent on confirm and
        // the end time shown in time6.
        text_info = TimeUtils.changeTime(start,interval)
        val endTime = TimeUtils.changeTime2(start,interval)
        time6.text = "$endTime"+"结束"
    }

    override fun getImplLayoutId(): Int {
        return R.layout.time_dialog
    }

    /**
     * Adds four dates, from today to three days ahead, one more than there are day labels, so the
     * lists stay aligned after the wrap loop removes one leading entry.
     */
    private fun setDay(){
        // 当前时间 时间戳（毫秒）
        val curr = System.currentTimeMillis()
        // Only the date part is formatted, so the time of day carried by each timestamp does not
        // affect the result.
        val format = SimpleDateFormat("yyyy-MM-dd")
        val fFormat1 = format.format(Date(curr))

        mOptions11Items.add(fFormat1)

        // 明天 时间戳（毫秒）
        val millisNextEarlyMorning = getMillisNextEarlyMorning(1)
        val fFormat2 = format.format(Date(millisNextEarlyMorning))
        mOptions11Items.add(fFormat2)

        // 后天 时间戳（毫秒）
        val millisNextEarlyMorning1 = getMillisNextEarlyMorning(2)
        val fFormat3 = format.format(Date(millisNextEarlyMorning1))
        mOptions11Items.add(fFormat3)

        val millisNextEarlyMorning2 = getMillisNextEarlyMorning(3)
        val fFormat4 = format.format(Date(millisNextEarlyMorning2))
        mOptions11Items.add(fFormat4)

    }

    /**
     * Adds numInt days to the current instant and keeps its time of day; callers use only the
     * date.
     */
    private fun getMillisNextEarlyMorning(numInt:Int): Long {
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_YEAR, numInt)
        return  cal.timeInMillis
    }

    /**
     * Returns the ten-minute slots strictly after the given minute, so 5 gives 10 to 50 and 45
     * gives only 50; at 50 or more it returns all six slots, which belong to the next hour that
     * onCreate adds.
     */
    private fun setData(mm:Int):ArrayList<String>{
        val arrayListOf:ArrayList<String> = arrayListOf()
        return if (mm<10){
            arrayListOf("10分", "20分", "30分", "40分","50分")
        }else if (mm<20){
            arrayListOf("20分", "30分", "40分","50分")
        }else if (mm<30){
            arrayListOf("30分", "40分","50分")
        }else if (mm<40){
            arrayListOf("40分","50分")
        }else if (mm<50){
            arrayListOf("50分")
        }else{
            arrayListOf("00分", "10分", "20分", "30分", "40分","50分")
        }
    }

}
