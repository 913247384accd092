package com.prireto.yuewan.wheelview.adapter

/**
 * The items a WheelView shows; each is drawn as its toString().
 */
interface WheelAdapter<T> {
    fun getItemsCount(): Int

    fun getItem(index: Int): T?
}
