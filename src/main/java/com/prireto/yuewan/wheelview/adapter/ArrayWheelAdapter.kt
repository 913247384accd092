package com.prireto.yuewan.wheelview.adapter

/**
 * A WheelAdapter over a list; a null list has no items.
 */
class ArrayWheelAdapter<T>(private val items: List<T>?) : WheelAdapter<T> {

    override fun getItemsCount(): Int {
        return items?.size ?: 0
    }

    override fun getItem(index: Int): T? {
        return items?.getOrNull(index)
    }
}
