// Stand-in for Banner 1.x (com.youth.banner), no served version matches: the page animations.
package com.youth.banner

import android.view.View
import androidx.viewpager.widget.ViewPager

object Transformer {
    @JvmField
    val DepthPage: Class<out ViewPager.PageTransformer> = DepthPageTransformer::class.java
}

/** The page leaving to the left stays put; the one coming from the right fades and grows in. */
class DepthPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val entering = position > 0f && position < 1f
        val scale = if (entering) 0.75f + 0.25f * (1 - position) else 1f
        page.alpha = if (entering) 1 - position else 1f
        page.translationX = if (entering) page.width * -position else 0f
        page.scaleX = scale
        page.scaleY = scale
    }
}
