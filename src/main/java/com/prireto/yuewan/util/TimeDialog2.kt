/*
 * Runs a bottom popup that lets the user pick a start day, hour and ten-minute slot plus a
 * duration in hours, and hands the result back through the constructor's listener. The popup must
 * be shown from a BillCustomActivity, which supplies the minute offset (start_time1) and the
 * duration choices (intervalList). onCreate fills the wheels and wires their selection listeners.
 * Each listener updates the shared fields index1, time_st, HH, mm_s or interval, then calls
 * setTextInfo to rebuild start, text_info and the end-time label. Confirm sends TimeBean(start,
 * interval, text_info), and cancel sends three "-1" values.
 */
package com.prireto.yuewan.util

import android.content.Context
import android.text.format.Time
import com.prireto.yuewan.R
import com.prireto.yuewan.bean.TimeBean
import com.prireto.yuewan.ui.activity.BillCustomActivity
import com.prireto.yuewan.wheelview.adapter.ArrayWheelAdapter
import com.prireto.yuewan.wheelview.listener.OnItemSelectedListener
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.time_dialog.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TimeDialog2(context: Context,private val listener:(bean: TimeBean)->Unit) : BottomPopupView(context) {
    /**
     * Day labels shown on the first wheel; each position lines up with the date string at the same
     * index in mOptions11Items.
     */
    var mOptions1Items = arrayListOf("今天","明天","后天")
    private var mOptions11Items:ArrayList<String> = ArrayList()
    /**
     * All six ten-minute slots, used for any hour other than the earliest one still available
     * today.
     */
    private var mOptions33Items = arrayListOf("00分","10分","20分","30分","40分","50分")
    /**
     * Slots left in the earliest selectable hour of today, as built by setData.
     */
    private var mOptions3Items:ArrayList<String> = ArrayList()
    private var time2:ArrayList<String> = ArrayList()
    /**
     * Hours still selectable today, from the adjusted current hour up to 23, while mOptions22Items
     * holds all of 0 to 23.
     */
    private var mOptions2Items: ArrayList<String> = ArrayList()
    private var mOptions22Items: ArrayList<String> = ArrayList()
    /**
     * Index of the selected day; 0 means today's restricted hour and minute lists apply.
     */
    private var index1 = 0
    private var mm_s:String = ""
    private var  HH:String = ""
    var text_info = ""
    /**
     * Stays "0.0" when the activity provides no durations.
     */
    var interval = "0.0"
    var start = ""
    private var time_st = ""

    override fun getImplLayoutId(): Int {
        return R.layout.time_dialog
    }

    override fun onCreate() {
        super.onCreate()
        // The cast throws if the popup is hosted by any other context.
        val activity = context as BillCustomActivity
        for (i in 0..23) {
            mOptions22Items.add("$i" + "时")
        }
        setDay()

        val t:Time = Time()
        t.setToNow()
        var over_time = 0
        if(!activity.start_time1.isNullOrBlank()){
            over_time = activity.start_time1.toInt()
        }
        var hour = t.hour
        // Earliest start is now plus the activity's offset in minutes; for example 14:52 with an
        // offset of 20 gives 72.
        var minhour = t.minute+over_time
        // Past minute 50 no slot is left in this hour, so the start moves to the next hour. For
        // 72, setData(12) offers 20 to 50, and a value of 55 offers all six slots.
        if(minhour >= 50){
            hour++
            mOptions3Items = if(minhour < 60) setData(minhour) else setData(minhour-60)
        }else{
            mOptions3Items = setData(minhour)
        }
        // Past 23:00 nothing is left today, so both the "today" label and today's date are
        // dropped, and index 0 then means tomorrow.
        if(hour > 23){
            hour = 0
            mOptions1Items.removeAt(0)
            mOptions11Items.removeAt(0)
        }
        for (i in hour..23) {
            mOptions2Items.add("$i" + "时")
        }

        wv_birth_year.adapter = ArrayWheelAdapter(mOptions1Items)
        wv_birth_year.currentItem = 0
        wv_birth_year.isCyclic = false
        wv_birth_year.setLineSpacingMultiplier(3f)
        wv_birth_year.setItemsVisibleCount(3)
        wv_birth_year.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                index1 = index
                // The date comes from the parallel list, so label and date stay aligned after the
                // removal above.
                time_st = mOptions11Items[index]
                if(index == 0){
                    wv_birth_month.adapter = ArrayWheelAdapter(mOptions2Items)
                    wv_birth_month.currentItem = 0
                    wv_birth_day.adapter = ArrayWheelAdapter(mOptions3Items)
                    wv_birth_day.currentItem = 0
                    HH = hour.toString()
                    // The trailing unit character is cut from each label, so "30分" becomes "30".
                    mm_s = mOptions3Items[0].substring(0,mOptions3Items[0].length-1)
                }else{
                    wv_birth_month.adapter = ArrayWheelAdapter(mOptions22Items)
                    wv_birth_month.currentItem = 0
                    // Later days start at the full hour and slot lists, so the selection resets to
                    // 00 and the first slot.
                    HH = "00"
                    wv_birth_day.adapter = ArrayWheelAdapter(mOptions33Items)
                    wv_birth_day.currentItem = 0
                    mm_s = mOptions33Items[0].substring(0,mOptions33Items[0].length-1)
                }
                setTextInfo()
            }
        })

        wv_birth_month.adapter = ArrayWheelAdapter(mOptions2Items)
        wv_birth_month.currentItem = 0
        wv_birth_month.isCyclic = false
        wv_birth_month.setOnItemSelectedListener(object :OnItemSelectedListener{
            override fun onItemSelected(index: Int) {
                //点击时间
                if(index1 == 0) {
                    HH = mOptions2Items[index].substring(0,mOptions2Items[index].length-1)
                    if (HH.toInt() < 10){
                        // Pads single-digit hours, so "7" becomes "07".
                        HH = "0${HH.toInt()}"
                    }
                    if(index == 0){
                        wv_birth_day.adapter = ArrayWheelAdapter(mOptions3Items)
                        wv_birth_day.currentItem = 0
                        mm_s = mOptions3Items[0].substring(0,mOptions3Items[0].length-1)
                    }else{
                        wv_birth_day.adapter = ArrayWheelAdapter(mOptions33Items)
                        wv_birth_day.currentItem = 0
                        mm_s = mOptions33Items[0].substring(0,mOptions33Items[0].length-1)
                    }
                }else{
                    HH = mOptions22Items[index].substring(
                        0, mOptions22Items[index].length - 1
                    )
                    if (HH.toInt() < 10) {
                        HH = "0${HH.toInt()}"
                    }
                }
                setTextInfo()
            }
        })

        val mOptions4Items = ArrayList<String>()
        time2 = activity.intervalList
        for (time in time2) {
            mOptions4Items.add(time + "小时")
        }
        if(time2.isNotEmpty()){
            // Cuts the two-character "小时" suffix, leaving the raw interval string from the
            // activity.
            interval = mOptions4Items[0].substring(0,mOptions4Items[0].length-2)
        }
        hour_day.adapter = ArrayWheelAdapter(mOptions4Items)
        hour_day.currentItem = 0
        hour_day.isCyclic = false
        hour_day.setLineSpacingMultiplier(3f)
        hour_day.setItemsVisibleCount(3)
        hour_day.setOnItemSelectedListener(object :OnItemSelectedListener{
            override fun onItemSelected(index: Int) {
                interval = mOptions4Items[index].substring(0,mOptions4Items[index].length-2)
                setTextInfo()
            }

        })

        wv_birth_month.setLineSpacingMultiplier(3f)
        wv_birth_month.setItemsVisibleCount(3)

        wv_birth_day.adapter = ArrayWheelAdapter(mOptions3Items)
        wv_birth_day.currentItem = 0
        wv_birth_day.isCyclic = false
        wv_birth_day.setLineSpacingMultiplier(3f)
        wv_birth_day.setItemsVisibleCount(3)
        wv_birth_day.setOnItemSelectedListener(object :OnItemSelectedListener{
            override fun onItemSelected(index: Int) {
                if(index1 == 0) {
                    // The slot list on this wheel depends on the hour wheel. Position 0 of today
                    // holds the restricted list, and any other position holds the full list.
                    if (wv_birth_month.currentItem == 0) {
                        mm_s = mOptions3Items[index].substring(0, mOptions3Items[index].length - 1)
                    } else {
                        mm_s = mOptions33Items[index].substring(0, mOptions33Items[index].length - 1)
                    }
                }else{
                    mm_s = mOptions33Items[index].substring(0, mOptions33Items[index].length - 1)
                }
                setTextInfo()
            }
        })
        cancle.setOnClickListener {
            // "-1" in every field tells the listener the user cancelled.
            val t = TimeBean("-1","-1","-1")
            listener(t)
        }

        comif.setOnClickListener {
            val t = TimeBean(start,interval,text_info)
            listener(t)
        }

        // Sets the starting values before any wheel is moved, so confirming at once still returns
        // a complete start time. This hour is not zero-padded.
        HH = hour.toString()
        if(mOptions3Items.size > 0){
            mm_s = mOptions3Items[0].substring(0,mOptions3Items[0].length-1)
        }
        time_st = mOptions11Items[0]
        setTextInfo()
    }


    private fun setTextInfo() {
        // Normalises a single "0" minute to two digits.
        if(mm_s == "0"){
            mm_s = "00"
        }
        // Builds "yyyy-MM-dd H:mm" from the selected date, hour and minute.
        start = ""+time_st+" "+HH+":"+mm_s
        // text_info and the end label both come from TimeUtils, using the start string and the
        // selected duration.
        text_info = TimeUtils.changeTime(start,interval)
        val time0 = TimeUtils.changeTime2(start,interval)
        time6.text = time0+"结束"
    }


    /**
     * Collects four dates, today and the next three days, formatted in the device's default time
     * zone.
     */
    private fun setDay() {
        val mills = System.currentTimeMillis()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val date = sdf.format(Date(mills))
        mOptions11Items.add(date)

        val date1 = sdf.format(Date(getMillisNextEarlyMorning(1)))
        mOptions11Items.add(date1)

        val date2 = sdf.format(Date(getMillisNextEarlyMorning(2)))
        mOptions11Items.add(date2)

        val date3 = sdf.format(Date(getMillisNextEarlyMorning(3)))
        mOptions11Items.add(date3)
    }

    /**
     * Returns the current moment moved forward by numInt calendar days, keeping the time of day.
     */
    private fun getMillisNextEarlyMorning(numInt: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, numInt)
        return calendar.timeInMillis
    }



    /**
     * Returns the ten-minute slots strictly after minute mm, so 23 gives 30, 40 and 50. Any value
     * of 50 or more gives all six slots, which suits an hour that has already been advanced.
     */
    private fun setData(mm: Int):ArrayList<String>{

        val data3 = ArrayList<String>()
        when {
            mm < 10 -> {
                val list = arrayListOf("10分","20分","30分","40分","50分")
                return list
            }
            mm < 20 -> {
                val list = arrayListOf("20分","30分","40分","50分")
                return list
            }
            mm < 30 -> {
                val list = arrayListOf("30分","40分","50分")
                return list
            }
            mm < 40 -> {
                val list = arrayListOf("40分","50分")
                return list
            }
            mm < 50 -> {
                val list = arrayListOf("50分")
                return list
            }
            else -> {
                val list = arrayListOf("00分","10分","20分","30分","40分","50分")
                return list
            }
        }
    }
}
