package com.prireto.yuewan.wheelview.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller

import com.prireto.yuewan.wheelview.adapter.WheelAdapter
import com.prireto.yuewan.wheelview.listener.OnItemSelectedListener

/**
 * A vertical wheel of the adapter's items with the selected one in the middle between two
 * divider lines. Dragging, flinging or tapping an item scrolls the wheel; when it comes to rest
 * on an item, the listener gets that item's index.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var adapter: WheelAdapter<*>? = null
        set(value) {
            field = value
            scroller.forceFinished(true)
            position = 0f
            invalidate()
        }

    /**
     * Index of the item in the middle.
     */
    var currentItem: Int
        get() {
            val count = adapter?.getItemsCount() ?: 0
            return if (count == 0) 0 else Math.floorMod(Math.round(position), count)
        }
        set(value) {
            scroller.forceFinished(true)
            position = value.toFloat()
            invalidate()
        }

    /**
     * A cyclic wheel goes on from the last item to the first.
     */
    var isCyclic = true

    /**
     * Row height as a multiple of the text height.
     */
    var lineSpacingMultiplier = 1.6f
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /**
     * Rows shown at once; it sets the wheel's height when that is wrap_content.
     */
    var itemsVisibleCount = 7
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    var dividerColor = Color.parseColor("#d5d5d5")
        set(value) {
            field = value
            invalidate()
        }

    private var listener: OnItemSelectedListener? = null

    /**
     * Scroll position counted in items; the nearest whole number is the selected item.
     */
    private var position = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics)
    }
    private val scroller = OverScroller(context)
    private var lastScrollerY = 0
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            scroller.forceFinished(true)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            moveBy(distanceY)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            lastScrollerY = 0
            scroller.fling(0, 0, 0, -velocityY.toInt(), 0, 0, Int.MIN_VALUE / 2, Int.MAX_VALUE / 2)
            invalidate()
            return true
        }

        // A tap above or below the middle scrolls the tapped item into the middle.
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val rows = Math.round((e.y - height / 2f) / itemHeight)
            if (rows != 0) {
                scrollByPixels((rows * itemHeight).toInt())
            }
            return true
        }
    })

    /**
     * Row height: the text height (at least the text size) times lineSpacingMultiplier.
     */
    private val itemHeight: Float
        get() = Math.max(paint.fontMetrics.descent - paint.fontMetrics.ascent, paint.textSize) * lineSpacingMultiplier

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    @JvmName("cyclic")
    fun setCyclic(cyclic: Boolean) {
        isCyclic = cyclic
    }

    @JvmName("lineSpacing")
    fun setLineSpacingMultiplier(multiplier: Float) {
        lineSpacingMultiplier = multiplier
    }

    @JvmName("visibleCount")
    fun setItemsVisibleCount(count: Int) {
        itemsVisibleCount = count
    }

    @JvmName("divider")
    fun setDividerColor(color: Int) {
        dividerColor = color
    }

    /**
     * Moves the wheel by dy pixels; a wheel that is not cyclic stops at its ends. Returns false
     * when it hit an end.
     */
    private fun moveBy(dy: Float): Boolean {
        val count = adapter?.getItemsCount() ?: 0
        if (count == 0) {
            return false
        }
        position += dy / itemHeight
        invalidate()
        if (!isCyclic && (position < 0 || position > count - 1)) {
            position = position.coerceIn(0f, (count - 1).toFloat())
            return false
        }
        return true
    }

    private fun scrollByPixels(dy: Int) {
        lastScrollerY = 0
        scroller.startScroll(0, 0, 0, dy, 200)
        invalidate()
    }

    /**
     * Scrolls to the nearest item; once there, tells the listener.
     */
    private fun settle() {
        val target = Math.round(position)
        val dy = ((target - position) * itemHeight).toInt()
        if (dy == 0) {
            position = target.toFloat()
            invalidate()
            if ((adapter?.getItemsCount() ?: 0) > 0) {
                listener?.onItemSelected(currentItem)
            }
        } else {
            scrollByPixels(dy)
        }
    }

    override fun computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return
        }
        val inRange = moveBy((scroller.currY - lastScrollerY).toFloat())
        lastScrollerY = scroller.currY
        if (!inRange) {
            scroller.forceFinished(true)
        }
        if (scroller.isFinished) {
            settle()
        } else {
            postInvalidateOnAnimation()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        val action = event.actionMasked
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished) {
            settle()
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (itemHeight * itemsVisibleCount).toInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rowHeight = itemHeight
        val center = height / 2f
        paint.color = dividerColor
        canvas.drawLine(0f, center - rowHeight / 2, width.toFloat(), center - rowHeight / 2, paint)
        canvas.drawLine(0f, center + rowHeight / 2, width.toFloat(), center + rowHeight / 2, paint)
        val wheelAdapter = adapter ?: return
        val count = wheelAdapter.getItemsCount()
        if (count == 0) {
            return
        }
        val selected = Math.round(position)
        val half = itemsVisibleCount / 2 + 1
        val baseline = -(paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2
        for (i in selected - half..selected + half) {
            val index = if (isCyclic) Math.floorMod(i, count) else i
            if (index < 0 || index >= count) {
                continue
            }
            paint.color = if (i == selected) Color.parseColor("#333333") else Color.parseColor("#a8a8a8")
            val y = center + (i - position) * rowHeight
            canvas.drawText(wheelAdapter.getItem(index).toString(), width / 2f, y + baseline, paint)
        }
    }
}
