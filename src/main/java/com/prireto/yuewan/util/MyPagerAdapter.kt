/*
 * Shows a fixed list of views that are already built as ViewPager pages. instantiateItem adds the
 * view at the given position to the container and returns that view as the page key.
 * isViewFromObject matches the key by identity, and destroyItem removes the view again.
 */
package com.prireto.yuewan.util

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

/**
 * One page per view of the list.
 */
class MyPagerAdapter(private val list: ArrayList<View>) : PagerAdapter() {

    override fun getCount(): Int {
        return list.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(list[position])
        return list[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
