package com.prireto.yuewan.wheelview.listener

/**
 * Told the index of the item a WheelView settled on.
 */
fun interface OnItemSelectedListener {
    fun onItemSelected(index: Int)
}
