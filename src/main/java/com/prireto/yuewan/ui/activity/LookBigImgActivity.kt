/*
 * Pages full screen through a list of image urls or local paths with a ViewPager, loading each
 * page's ImageView with Glide and showing a "current/total" label. Pages are plain ImageViews
 * built on demand and removed when the pager drops them. A tap on any image finishes the activity.
 */
package com.prireto.yuewan.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity

import kotlinx.android.synthetic.main.activity_look_big_img.*

/**
 * 查看大图: the images of "imgBeen" (urls or local paths) full screen, opened at "position"; a tap
 * closes the screen.
 */
class LookBigImgActivity : BaseActivity() {
    private var imgBeen: List<String> = ArrayList()

    override fun layoutId(): Int = R.layout.activity_look_big_img

    override fun initView() {
    }

    override fun initData() {
        @Suppress("UNCHECKED_CAST")
        imgBeen = intent.getSerializableExtra("imgBeen") as? List<String> ?: ArrayList()
        val position = intent.getIntExtra("position", 0)
        viewpager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = imgBeen.size

            // instantiateItem returns the ImageView itself as the page key, so identity is the
            // test.
            override fun isViewFromObject(view: View, any: Any): Boolean = view === any

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(this@LookBigImgActivity)
                Glide.with(this@LookBigImgActivity).load(imgBeen[position]).into(image)
                image.setOnClickListener { finish() }
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }
        }
        viewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tv_num.text = "${position + 1}/${imgBeen.size}"
            }
        })
        // Set here for the opening page; position 2 of 5 images reads "3/5".
        tv_num.text = "${position + 1}/${imgBeen.size}"
        viewpager.currentItem = position
    }

    override fun start() {
    }
}
