// Stand-in for PickerView (com.bigkoo.pickerview.view), not served: a date/time picker of NumberPickers
// (one per shown field, within the range) under the caller's custom layout or a cancel/submit row;
// returnData() hands the picked date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.util.Calendar

/**
 * Wheels shown where builder.type is true read and write Calendar fields, the month wheel shifted
 * by one (1..12 for 0..11); every change refits the day wheel to the picked month, e.g. 28 for
 * February 2023, and returnData clamps the result into the start..end range, of which only the
 * year bounds a wheel.
 */
class TimePickerView(private val builder: TimePickerBuilder) : BasePickerView(builder.context) {
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val pickers = arrayOfNulls<NumberPicker>(6)
    private val initial = builder.date ?: Calendar.getInstance()
    private val start = builder.startDate ?: Calendar.getInstance().apply { set(1900, 0, 1, 0, 0, 0) }
    private val end = builder.endDate ?: Calendar.getInstance().apply { set(2100, 11, 31, 23, 59, 59) }
    private var clickView: View = root

    init {
        if (builder.layoutRes != 0) {
            val custom = LayoutInflater.from(context).inflate(builder.layoutRes, root, false)
            root.addView(custom)
            builder.customListener?.customLayout(custom)
        } else {
            addButtons("取消", "确定") { clickView = it; returnData() }
        }
        val row = LinearLayout(context)
        for (i in 0 until 6) {
            if (!builder.type.getOrElse(i) { false }) continue
            val shown = if (i == 1) 1 else 0 // months show 1..12
            val picker = NumberPicker(context).apply {
                minValue = when (i) { 0 -> start.get(Calendar.YEAR); 1, 2 -> 1; else -> 0 }
                maxValue = when (i) { 0 -> end.get(Calendar.YEAR); 1 -> 12; 2 -> 31; 3 -> 23; else -> 59 }
                value = initial.get(fields[i]) + shown
                wrapSelectorWheel = false
                setFormatter { "$it${builder.labels[i]}" }
                if (builder.textSize > 0) textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSize.toFloat(), resources.displayMetrics)
                setOnValueChangedListener { _, _, _ -> fitDays() }
            }
            pickers[i] = picker
            row.addView(picker, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(row)
        fitDays()
    }

    /** The day wheel ends at the last day of the picked month. */
    private fun fitDays() {
        val day = pickers[2] ?: return
        day.maxValue = picked(false).getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    private fun picked(withDay: Boolean = true): Calendar = (initial.clone() as Calendar).apply {
        set(Calendar.DAY_OF_MONTH, 1)
        for (i in 0 until 6) {
            val picker = pickers[i] ?: continue
            if (i == 2 && !withDay) continue
            set(fields[i], picker.value - if (i == 1) 1 else 0)
        }
        if (!withDay) return@apply
        if (pickers[2] == null) set(Calendar.DAY_OF_MONTH, minOf(initial.get(Calendar.DAY_OF_MONTH), getActualMaximum(Calendar.DAY_OF_MONTH)))
        if (before(start)) timeInMillis = start.timeInMillis
        if (after(end)) timeInMillis = end.timeInMillis
    }

    fun returnData() {
        builder.listener.onTimeSelect(picked().time, clickView)
    }
}
