// Stand-in for PickerView (com.bigkoo.pickerview.listener), not served: the pickers' callbacks.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}

fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}

fun interface OnOptionsSelectChangeListener {
    fun onOptionsSelectChanged(options1: Int, options2: Int, options3: Int)
}

/** Gets the inflated custom layout so the caller can wire its own buttons. */
fun interface CustomListener {
    fun customLayout(v: View)
}
