/*
 * Shows date and option pickers and reports the user's choice through TimeCallBack.onSuccess.
 * getTimeDate builds a year-month-day picker whose range ends today and which starts with the day
 * three years before today selected. It returns the chosen day as a "yyyy-MM-dd" string. The
 * picker is kept in pvCustomTime so that the custom layout's finish and cancel views can return
 * its data and dismiss it. Choose shows a single-column list, puts the chosen text into the
 * optional TextView and reports the selected position.
 */
package com.prireto.yuewan.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.prireto.yuewan.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TimeGetData(internal var context: Context) {
    private var pvCustomTime: TimePickerView? = null

    fun getTimeDate(callBack: TimeCallBack) {
        val time2 = getTime2(Date(System.currentTimeMillis()))//这里可根据实际需求转换时间格式
        // getTime2 yields "yyyy-MM-dd", so splitting on "-" gives year, month and day text in that
        // order, and toInt turns a padded "03" into 3.
        val strs = time2.split("-").toTypedArray()
        val year = strs[0];
        val month = strs[1];
        val day = strs[2];
        // 默认选中三年前的今天
        val selectDate = Calendar.getInstance()
        // Calendar months count from zero, hence month - 1. The time of day stays at the current
        // time because set only replaces year, month and day.
        selectDate.set(year.toInt() - 3, month.toInt() - 1, day.toInt())
        val startDate = Calendar.getInstance()
        // Month index 1 here is the second month, because Calendar months are zero-based.
        startDate.set(1901, 1, 23)
        val endDate = Calendar.getInstance()
        // The range ends today, so no later day can be scrolled to.
        endDate.set(year.toInt(), month.toInt() - 1, day.toInt())
        //时间选择器 ，自定义布局
        pvCustomTime = TimePickerBuilder(context,
            OnTimeSelectListener { date, v ->
                val data = getTime2(date)//这里可根据实际需求转换时间格式
                // The picked Date goes through the same "yyyy-MM-dd" formatting before it reaches
                // the caller.
                callBack.onSuccess(data)

            })
            .setDate(selectDate)
            .setRangDate(startDate, endDate)
            .setLayoutRes(R.layout.pickerview_custom_time){ v ->
                val tvSubmit = v.findViewById<View>(R.id.tv_finish) as TextView
                // Both views are cast to TextView, so the layout must use TextViews with these ids
                // or the cast throws.
                val ivCancel = v.findViewById<View>(R.id.iv_cancel) as TextView
                tvSubmit.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // returnData fires the OnTimeSelectListener above, which calls onSuccess,
                        // before the dialog closes. pvCustomTime is only assigned after build, but
                        // clicks come after show, so it is set by then.
                        pvCustomTime?.returnData()
                        pvCustomTime?.dismiss()
                    }
                })
                ivCancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Cancel closes the picker without calling onSuccess.
                        pvCustomTime?.dismiss()
                    }
                })
            }
            .setContentTextSize(18)
            //年月日时分秒 的显示与否，不设置则默认全部显示
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("", "", "", "时", "分", "秒")
            .setLineSpacingMultiplier(2.5f)
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .build()
        pvCustomTime?.show()
    }

    /**
     * The callback gets the selected position as text, not the item; the item text only goes to
     * tv_fx, and only when tv_fx is not null.
     */
    @SuppressLint("SetTextI18n")
    fun Choose(options1Items: ArrayList<String>, tv_fx: TextView?, callBack: TimeCallBack) {
        val pvOptions =
            OptionsPickerBuilder(context,
                OnOptionsSelectListener { options1, option2, options3, v ->
                    //返回的分别是三个级别的选中位置
                    tv_fx?.text = options1Items.get(options1)
                    callBack.onSuccess(options1.toString())
                })
                .setOptionsSelectChangeListener(object : OnOptionsSelectChangeListener {
                    // Left empty, so scrolling alone reports nothing; only confirming does.
                    override fun onOptionsSelectChanged(options1: Int, options2: Int, options3: Int) {
                    }
                })
                .setCancelText("取消")
                .setSubmitText("请选择")
                .build<Any>()
        // Only the first level is filled, which makes this a one-column picker.
        pvOptions.setNPicker(options1Items, null, null)
        pvOptions.show()
    }


    /**
     * A new SimpleDateFormat is built on each call, using the default locale and time zone.
     */
    private fun getTime2(date: Date): String { //可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }
}
