/*
 * A tab-bar button that inflates layout_native_tab_button into itself and shows a title with one
 * of two icons. The host sets the index, the title and both drawables, then calls
 * setSelectedButton. Tapping the inner container sends mIndex to MainActivity.setFragmentShow.
 */
package com.prireto.yuewan.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.prireto.yuewan.R
import com.prireto.yuewan.ui.activity.MainActivity

class NativeTabButton @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(mContext, attrs, defStyle) {
    private val mImage: ImageView
    private val mTitle: TextView
    private var mUnselectedImg: Drawable? = null
    private var mSelectedImg: Drawable? = null
    /**
     * Defaults to 0, so a button whose index is never set opens the first fragment.
     */
    private var mIndex = 0
    fun setIndex(index: Int) {
        mIndex = index
    }
    fun setUnselectedImage(img: Drawable) {
        mUnselectedImg = img
    }

    fun setSelectedImage(img: Drawable) {
        mSelectedImg = img
    }

    private fun setSelectedColor(isSelected: Boolean) {
        if (isSelected) {
            mTitle.setTextColor(resources.getColor(R.color.color_main))
        } else {
            mTitle.setTextColor(resources.getColor(R.color.color_text))
        }
    }
    /**
     * Null leaves the title color as it was but still shows the unselected image, and an image
     * that was never set clears the icon.
     */
    fun setSelectedButton(isSelected: Boolean?) {
        if (isSelected != null) {
            setSelectedColor(isSelected)
        }
        if (isSelected == true) {
            mImage.setImageDrawable(mSelectedImg)
        } else {
            mImage.setImageDrawable(mUnselectedImg)
        }
    }

    fun setTitle(title: String) {
        mTitle.text = title
    }

    init {
        // The cast runs at click time, so the button works only when its context is a
        // MainActivity; with any other context a ClassCastException is thrown on tap.
        val mOnClickListener =
            OnClickListener { (mContext as MainActivity).setFragmentShow(mIndex) }
        val root =
            (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        root.inflate(R.layout.layout_native_tab_button, this, true)
        val container: ConstraintLayout = findViewById(R.id.tab_btn_container)
        mImage = findViewById(R.id.tab_btn_default)
        mTitle = findViewById(R.id.tab_btn_title)
        container.setOnClickListener(mOnClickListener)
    }
}
