// Stand-in for PickerView (com.bigkoo.pickerview.view), not served: up to three independent option
// wheels (NumberPickers); submit reports the selected indexes.
package com.bigkoo.pickerview.view

import android.widget.LinearLayout
import android.widget.NumberPicker
import com.bigkoo.pickerview.builder.OptionsPickerBuilder

/**
 * Each non-empty list becomes a NumberPicker, not the library's WheelView; submit and each scroll
 * report three indexes, 0 for a missing wheel.
 */
class OptionsPickerView<T>(private val builder: OptionsPickerBuilder) : BasePickerView(builder.context) {
    private val row = LinearLayout(context)
    private val pickers = ArrayList<NumberPicker>()

    init {
        addButtons(builder.cancelText, builder.submitText) {
            builder.listener.onOptionsSelect(selected(0), selected(1), selected(2), it)
        }
        root.addView(row)
    }

    private fun selected(i: Int) = pickers.getOrNull(i)?.value ?: 0

    fun setNPicker(options1Items: List<T>, options2Items: List<T>?, options3Items: List<T>?) {
        row.removeAllViews()
        pickers.clear()
        for (items in listOf(options1Items, options2Items, options3Items)) {
            if (items.isNullOrEmpty()) continue
            val picker = NumberPicker(context).apply {
                minValue = 0
                maxValue = items.size - 1
                displayedValues = items.map { it.toString() }.toTypedArray()
                wrapSelectorWheel = false
                setOnValueChangedListener { _, _, _ -> builder.changeListener?.onOptionsSelectChanged(selected(0), selected(1), selected(2)) }
            }
            pickers.add(picker)
            row.addView(picker, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
