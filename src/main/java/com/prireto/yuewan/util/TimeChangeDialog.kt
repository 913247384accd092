/*
 * Bottom sheet with three wheels for day, hour and ten-minute step that builds a start time and
 * shows when it ends, using the duration read from the hosting ChangeTimeActivity. Each wheel's
 * listener updates one of time_st, HH or mm_s, then calls setTextInfo, which rebuilds start and
 * text_info and refreshes the end label. Confirm passes start, interval and text_info to the
 * listener as a TimeBean, and cancel passes a TimeBean of three "-1" values.
 */
package com.prireto.yuewan.util

import android.content.Context
import android.widget.TextView

import com.prireto.yuewan.R
import com.prireto.yuewan.bean.TimeBean
import com.prireto.yuewan.ui.activity.ChangeTimeActivity
import com.prireto.yuewan.wheelview.adapter.ArrayWheelAdapter
import com.prireto.yuewan.wheelview.listener.OnItemSelectedListener
import com.prireto.yuewan.wheelview.view.WheelView
import com.lxj.xpopup.core.BottomPopupView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TimeChangeDialog(context: Context,private val listener: (bean: TimeBean) -> Unit) : BottomPopupView(context){
    /**
     * Day-wheel labels; position i is paired with the date string at position i of
     * mOptions11Items.
     */
    var mOptions1Items: ArrayList<String> = arrayListOf("今天","明天","后天")
    private var mOptions33Items: ArrayList<String> = arrayListOf("00分","10分", "20分", "30分","40分","50分")
    private var mOptions22Items: ArrayList<String> = ArrayList()
    /**
     * Filled by setDay with yyyy-MM-dd strings and read by index from the day wheel's listener.
     */
    private var mOptions11Items: ArrayList<String> = ArrayList()
    var act: ChangeTimeActivity
    private var mm_s = ""
    private  var HH = ""
    var text_info = ""
    var interval = "0.0"
    var start = ""
    private var time_st = ""
    init {
        // The cast requires a ChangeTimeActivity context, or it throws ClassCastException;
        // onCreate later reads the duration from act.
        act = context as ChangeTimeActivity
    }
    override fun onCreate() {
        super.onCreate()
        // Read once here; every later setTextInfo call reuses this value.
        interval = act.getDuration_time()
        (0..23).mapTo(mOptions22Items) { it.toString() + "时" }
        setDay()
        findViewById<WheelView>(R.id.wv_birth_year).adapter = ArrayWheelAdapter<String>(mOptions1Items)
        //初始化第一个位置的值
        findViewById<WheelView>(R.id.wv_birth_year).currentItem = 0
        findViewById<WheelView>(R.id.wv_birth_year).isCyclic = false
        findViewById<WheelView>(R.id.wv_birth_year).setLineSpacingMultiplier(3.0f)//设置selecter上下两条线距离屏幕的,按比例,值越大,相对的距离越小
        findViewById<WheelView>(R.id.wv_birth_year).itemsVisibleCount = 3 //显示多少个条目

        // 选中的日期取自 mOptions11Items 中同一位置的具体日期
        findViewById<WheelView>(R.id.wv_birth_year).setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                time_st =  mOptions11Items.get(index)
                setTextInfo()
            }
        })
        // Seeds the date to match the wheel's initial position 0, so setTextInfo has a value
        // before any selection arrives.
        time_st =  mOptions11Items.get(0)
        val adapter = ArrayWheelAdapter<String>(mOptions22Items)
        findViewById<WheelView>(R.id.wv_birth_month).adapter = adapter
        findViewById<WheelView>(R.id.wv_birth_month).currentItem = 0
        findViewById<WheelView>(R.id.wv_birth_month).isCyclic = false
        findViewById<WheelView>(R.id.wv_birth_month).setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                val s = mOptions22Items[index]
                val i = mOptions22Items.get(index).length - 1
                val s1 = s.substring(0,i)
                // Example: "7时" loses its last character to "7", which is below 10 and becomes
                // "07"; "15时" stays "15".
                HH = if(s1.toInt()<10) { "0"+s1 } else { s1 }
                setTextInfo()
            }
        })
        val s = mOptions22Items.get(0)
        val i = mOptions22Items.get(0).length - 1
        val s1 = s.substring(0,i)
        // Seeds HH to match position 0, giving "00".
        HH = if(s1.toInt()<10) { "0"+s1 } else { s1 }
        findViewById<WheelView>(R.id.wv_birth_month).setLineSpacingMultiplier(3.0f)//设置selecter上下两条线距离屏幕的,按比例,值越大,相对的距离越小
        findViewById<WheelView>(R.id.wv_birth_month).itemsVisibleCount = 3 //显示多少个条目

        findViewById<WheelView>(R.id.wv_birth_day).adapter = ArrayWheelAdapter<String>(mOptions33Items)
        findViewById<WheelView>(R.id.wv_birth_day).currentItem = 0
        findViewById<WheelView>(R.id.wv_birth_day).isCyclic = false
        findViewById<WheelView>(R.id.wv_birth_day).setLineSpacingMultiplier(3.0f)//设置selecter上下两条线距离屏幕的,按比例,值越大,相对的距离越小
        findViewById<WheelView>(R.id.wv_birth_day).itemsVisibleCount = 3 //显示多少个条目
        findViewById<WheelView>(R.id.wv_birth_day).setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                val s = mOptions33Items.get(index)
                val i = mOptions33Items.get(index).length - 1
                // Drops the trailing 分, so "30分" gives "30" and "00分" gives "00".
                mm_s = s.substring(0,i)
                setTextInfo()
            }
        })
        val s2 = mOptions33Items.get(0)
        val i2 = mOptions33Items.get(0).length - 1
        mm_s = s2.substring(0,i2)

        findViewById<TextView>(R.id.cancle ).setOnClickListener {
            // The "-1" values let the listener tell cancel apart from a confirmed choice.
            val bean = TimeBean("-1","-1","-1")
            listener(bean)
        }
        findViewById<TextView>(R.id.comif ).setOnClickListener {
                // Sends the values from the last setTextInfo call, which runs after every wheel
                // change and at the end of onCreate.
                val bean = TimeBean(start,interval,text_info)
                listener(bean)
        }
        // Computes the first start from the seeded parts, which is today's date followed by 00:00.
        setTextInfo()
    }
    /**
     * Joins the parts as "yyyy-MM-dd HH:mm", e.g. time_st, "07" and "30" give "<date> 07:30", then
     * derives text_info and the end label from start and interval through TimeUtils.
     */
    private fun setTextInfo(){
        // Turns a lone "0" minute into "00" so start keeps two-digit minutes.
        if(mm_s == "0"){
            mm_s = "00"
        }
        start = time_st+" "+HH+":"+mm_s
        text_info = TimeUtils.changeTime(start,interval)
        val changeTime2 = TimeUtils.changeTime2(start, interval)
        findViewById<TextView>(R.id.time6).text = changeTime2 + "结束"
    }
    override fun getImplLayoutId() = R.layout.timechange_dialog
    /**
     * Adds today and the next three days in that order, so index 0 is today; the format uses the
     * device's default time zone.
     */
    private fun setDay(){
        val today = System.currentTimeMillis()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        var s = sdf.format(Date(today))
        mOptions11Items.add(s)
        val getMillis =  getMillisNextEarlyMorning(1)
        val dateStr = sdf.format(Date(getMillis))
        mOptions11Items.add(dateStr)

        val getMillis2 =  getMillisNextEarlyMorning(2)
        var s2 = sdf.format(Date(getMillis2))
        mOptions11Items.add(s2)

        val getMillis3 =  getMillisNextEarlyMorning(3)
        var s3 = sdf.format(Date(getMillis3))
        mOptions11Items.add(s3)
    }
    /**
     * Adds numInt days to the current moment and keeps the time of day; setDay uses only the date
     * part.
     */
    private fun getMillisNextEarlyMorning(numInt: Int): Long {
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_YEAR, numInt)
        return cal.timeInMillis
    }
}
