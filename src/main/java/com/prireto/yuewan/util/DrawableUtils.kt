/*
 * Shows a drawable resource beside a TextView's text at its minimum size, on the side chosen by a
 * position code.
 */
package com.prireto.yuewan.util

import android.content.Context
import android.widget.TextView

object DrawableUtils {
    /**
     * 设置TextView图片大小以及方向
     */
    fun setTextImage(context: Context,image: Int, textView: TextView, position : Int){
        val drawable = context.resources.getDrawable(image)
        // setCompoundDrawables draws using the drawable's existing bounds, so they must be set
        // first.
        drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight) // 此处指定drawabl宽高
        // Codes 0 to 3 mean left, top, right and bottom; any other value leaves the TextView
        // unchanged.
        when(position){
            0-> textView.setCompoundDrawables(drawable, null,null,null) //设置文字左边放drawable对象
            1-> textView.setCompoundDrawables(null ,drawable,null,null) //设置文字上方放drawable对象
            2-> textView.setCompoundDrawables(null,null,drawable,null) //设置文字右边放drawable对象
            3-> textView.setCompoundDrawables(null,null,null,drawable) //设置文字下方放drawable对象
        }
    }
}
