// Stand-in for Banner 1.x (com.youth.banner), no served version matches: a ViewPager of the images,
// each page made and filled by the image loader, with circle indicators, auto play and page clicks.
package com.youth.banner

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoaderInterface

class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val pager = ViewPager(context)
    private val indicator = LinearLayout(context)
    private var loader: ImageLoaderInterface<View>? = null
    private var images: List<*> = emptyList<Any>()
    private var titles: List<String> = emptyList()
    private var autoPlay = true
    private var delayTime = 2000
    private var bannerStyle = BannerConfig.CIRCLE_INDICATOR
    private var listener: OnBannerListener? = null
    private val next = object : Runnable {
        override fun run() {
            val count = pager.adapter?.count ?: 0
            // Past the last page this goes back to page 0, while Banner 1.x keeps moving forward
            // through an extra copy of the first page.
            if (count > 1) pager.currentItem = (pager.currentItem + 1) % count
            postDelayed(this, delayTime.toLong())
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = markIndicator(position)
        })
    }

    @Suppress("UNCHECKED_CAST")
    fun setImageLoader(imageLoader: ImageLoaderInterface<*>) = apply { loader = imageLoader as ImageLoaderInterface<View> }
    fun setImages(imageUrls: List<*>?) = apply { images = imageUrls ?: emptyList<Any>() }
    fun setBannerTitles(titles: List<String>?) = apply { this.titles = titles ?: emptyList() }
    /**
     * A transformer that cannot be built throws here, while Banner 1.x catches that and only logs
     * it.
     */
    fun setBannerAnimation(transformer: Class<out ViewPager.PageTransformer>) =
        apply { pager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance()) }
    fun isAutoPlay(isAutoPlay: Boolean) = apply { autoPlay = isAutoPlay }
    fun setDelayTime(delayTime: Int) = apply { this.delayTime = delayTime }
    fun setBannerStyle(bannerStyle: Int) = apply { this.bannerStyle = bannerStyle }
    fun setOnBannerListener(listener: OnBannerListener?) = apply { this.listener = listener }
    fun setIndicatorGravity(type: Int) = apply {
        val side = when (type) { BannerConfig.LEFT -> Gravity.START; BannerConfig.RIGHT -> Gravity.END; else -> Gravity.CENTER_HORIZONTAL }
        (indicator.layoutParams as LayoutParams).gravity = Gravity.BOTTOM or side
        indicator.requestLayout()
    }

    /** Builds the pages from the images (the listener is read at click time, so it may be set later). */
    fun start(): Banner {
        val imageLoader = loader ?: return this
        val pages = images.mapIndexed { i, path ->
            imageLoader.createImageView(context).also { page ->
                imageLoader.displayImage(context, path as Any, page)
                page.contentDescription = titles.getOrNull(i)
                page.setOnClickListener { listener?.OnBannerClick(i) }
            }
        }
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any = pages[position].also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        indicator.removeAllViews()
        if (bannerStyle == BannerConfig.CIRCLE_INDICATOR && pages.size > 1) {
            val size = (8 * resources.displayMetrics.density).toInt()
            repeat(pages.size) {
                indicator.addView(View(context).apply { background = GradientDrawable().apply { shape = GradientDrawable.OVAL } },
                    LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, size, size / 2, size) })
            }
            markIndicator(0)
        }
        removeCallbacks(next)
        // Auto play keeps running while the banner is touched, unlike Banner 1.x, which stops on
        // touch down and resumes on release.
        if (autoPlay) postDelayed(next, delayTime.toLong())
        return this
    }

    private fun markIndicator(position: Int) {
        for (i in 0 until indicator.childCount)
            ((indicator.getChildAt(i).background) as GradientDrawable).setColor(if (i == position) 0xffffffff.toInt() else 0x88ffffff.toInt())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(next)
        if (autoPlay && pager.adapter != null) postDelayed(next, delayTime.toLong())
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }
}
