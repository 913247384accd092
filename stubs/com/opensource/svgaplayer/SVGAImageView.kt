// Stand-in for SVGAPlayer (com.opensource.svgaplayer), not served: an ImageView showing the animation's drawable.
package com.opensource.svgaplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class SVGAImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    /** Redraws the drawable set with setImageDrawable (the stand-in has no frames to play). */
    fun startAnimation() = invalidate()
}
