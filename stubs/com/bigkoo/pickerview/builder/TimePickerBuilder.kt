// Stand-in for PickerView (com.bigkoo.pickerview.builder), not served: configures a date/time picker.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(val context: Context, val listener: OnTimeSelectListener) {
    var date: Calendar? = null
    var startDate: Calendar? = null
    var endDate: Calendar? = null
    var layoutRes = 0
    var customListener: CustomListener? = null
    var textSize = 0
    /** Which of year, month, day, hour, minute, second are shown. */
    var type = booleanArrayOf(true, true, true, true, true, true)
    var labels = arrayOf("", "", "", "", "", "")

    fun setDate(date: Calendar?) = apply { this.date = date }
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply { this.startDate = startDate; this.endDate = endDate }
    fun setLayoutRes(res: Int, customListener: CustomListener) = apply { layoutRes = res; this.customListener = customListener }
    fun setContentTextSize(textSize: Int) = apply { this.textSize = textSize }
    fun setType(type: BooleanArray) = apply { this.type = type }
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { labels = arrayOf(year, month, day, hours, mins, seconds) }

    // Wheel looks that the plain NumberPickers here have no counterpart for.
    fun setLineSpacingMultiplier(@Suppress("UNUSED_PARAMETER") multiplier: Float) = this
    /**
     * All six offsets are dropped here, so every column keeps its place, whereas PickerView moves
     * each wheel's text sideways by its offset.
     */
    @Suppress("UNUSED_PARAMETER")
    fun setTextXOffset(year: Int, month: Int, day: Int, hours: Int, mins: Int, seconds: Int) = this
    fun isCenterLabel(@Suppress("UNUSED_PARAMETER") centerLabel: Boolean) = this

    fun build() = TimePickerView(this)
}
