/*
 * Draws a vertical A–Z strip as 26 equal rows. A touch maps its y to a row, highlights that
 * letter, shows it in textView and passes it to the OnchangeString listener once per change of
 * row. Lifting or cancelling clears the choice and hides textView.
 */
package com.prireto.yuewan.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * A–Z 城市索引条: touching a letter shows it in textView and reports it; letting go hides
 * textView again.
 */
class SideCityBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val letters = Array(26) { ('A' + it).toString() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var choose = -1
    private var onchangeString: OnchangeString? = null

    /**
     * The overlay that shows the touched letter.
     */
    var textView: TextView? = null

    fun setOnChangeLis(onchangeString: OnchangeString) {
        this.onchangeString = onchangeString
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rowHeight = height.toFloat() / letters.size
        // The text fills 80% of the smaller of row height and width. A 520×40 px bar gives 20 px
        // rows and a 16 px text size.
        paint.textSize = Math.min(rowHeight * 0.8f, width * 0.8f)
        val baseline = -(paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2
        for (i in letters.indices) {
            paint.color = if (i == choose) Color.parseColor("#3399ff") else Color.parseColor("#666666")
            canvas.drawText(letters[i], width / 2f, rowHeight * i + rowHeight / 2 + baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                choose = -1
                textView?.visibility = View.GONE
                onchangeString?.setTextShow(false)
            }
            else -> {
                // The row is touch y over height, times 26, truncated. For example, y 130 on a 520
                // px bar gives 6.5, so row 6, "G". Truncation goes toward zero, so a y just above
                // the top still gives row 0.
                val index = (event.y / height * letters.size).toInt()
                // Only a new row that is in range updates and reports, so moving within one row
                // calls the listener once.
                if (index != choose && index in letters.indices) {
                    choose = index
                    textView?.text = letters[index]
                    textView?.visibility = View.VISIBLE
                    onchangeString?.setTextShow(true)
                    onchangeString?.getChangeString(letters[index])
                }
            }
        }
        invalidate()
        return true
    }

    interface OnchangeString {
        fun setTextShow(b: Boolean)

        fun getChangeString(s: String?)
    }
}
