/*
 * A bottom popup for choosing and sending a gift. It splits the gift list into pages of eight,
 * shows each page as a four-column grid in a ViewPager, and draws one dot per page below it. All
 * page adapters share one selection: a tap clears the mark on every page, marks the tapped gift
 * and remembers it. The give button passes the remembered gift to the callback. The top-up button,
 * and the price text given at construction, are wired when the layout is created.
 */
package com.prireto.yuewan.util

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.Gift2Adapter
import com.prireto.yuewan.bean.GiftBean
import com.lxj.xpopup.core.BottomPopupView

import kotlinx.android.synthetic.main.gift_dialog3.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class GiftDialog3(context: Context, str: String, info: ArrayList<GiftBean>, call: GiftCallBack) :
    BottomPopupView(context) {

    /**
     * Holds one inflated page view per group, in page order, and is handed to MyPagerAdapter once
     * all pages are built.
     */
    private var aList: ArrayList<View> = ArrayList()
    var rv: RecyclerView? = null
    var rv2: RecyclerView? = null
    /**
     * Holds the adapter of every page, so a tap on any page can clear the check mark on all of
     * them.
     */
    private var adapterList: ArrayList<Gift2Adapter>
    var list = ArrayList<GiftBean>()
    private var str2: String = ""
    private var call2: GiftCallBack
    /**
     * Number of pages, kept so the page-change listener can redraw the right number of dots.
     */
    var listsize = 0
    /**
     * The gift currently marked. It stays null until the user taps one, and while it is null the
     * give button only shows a toast.
     */
    private var giftBean: GiftBean? = null

    init {
        list = info
        str2 = str
        call2 = call
        adapterList = ArrayList()
    }

    // 将一个数据集合定长分组
    // 例如：传入集合[1, 2, 3, 4, 5, 6, 7, 8, 9, 10]和定长3
    // 会返回list结果为[[1, 2, 3], [4, 5, 6], [7, 8, 9], [10]]
    private fun <T> fixedGrouping2(source: List<T>?, n: Int): List<List<T>>? {
        // Returns null rather than an empty list, so callers must handle null. For 10 items and n
        // = 3, size is 3 and remainder is 1, so the last group is subList(9, 10).
        if (null == source || source.isEmpty() || n <= 0) return null
        val result: MutableList<List<T>> = ArrayList()
        val remainder = source.size % n
        val size = source.size / n
        for (i in 0 until size) {
            val subset: List<T>
            // subList returns views backed by source, so the groups share storage with list and
            // are not copies.
            subset = source.subList(i * n, (i + 1) * n)
            result.add(subset)
        }
        if (remainder > 0) {
            val subset: List<T> = source.subList(size * n, size * n + remainder)
            result.add(subset)
        }
        return result
    }

    override fun getImplLayoutId(): Int {
        return R.layout.gift_dialog3
    }

    override fun onCreate() {
        super.onCreate()
        cz.onClick {
            call2.onTopUp()
        }
        price.text = str2
        give.onClick {
            if (giftBean != null) {
                call2.onCommit(giftBean!!)
            } else {
                Toast.makeText(context, "请选中礼物在赠送", Toast.LENGTH_SHORT).show()
            }

        }
        // The non-empty check is needed because fixedGrouping2 returns null on an empty list, and
        // the !! would then throw. For example, 20 gifts give 3 pages of 8, 8 and 4, with the
        // first dot highlighted.
        if (list.size > 0) {
            val it = fixedGrouping2(list, 8)
            listsize = it!!.size
            addGroupImage(listsize, 0)
            it.forEach { group ->
                aList.add(getView(group, it))
            }


        }

        // With no gifts, aList stays empty and the pager shows no pages.
        val adapter = MyPagerAdapter(aList)
        viewpager.adapter = adapter
        viewpager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Redraws every dot so that the one at the new position is highlighted.
                addGroupImage(listsize, position)
            }

        })
    }

    /**
     * Clears the dots and rebuilds them on each call. The dot whose index equals indes gets
     * bg_round_9 and every other dot gets bg_round_d9.
     */
    private fun addGroupImage(size: Int, indes: Int) {
        check.removeAllViews()
        for (n in 0 until size) {
            val img = ImageView(context)
            val layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            // A raw LayoutParams margin, so it is measured in pixels.
            layoutParams.marginStart = 15
            img.layoutParams = layoutParams
            if (indes == n) {
                img.setImageResource(R.drawable.bg_round_9)
            } else {
                img.setImageResource(R.drawable.bg_round_d9)
            }
            check.addView(img)
        }

    }

    /**
     * Inflates one gift1 page for a single group, binds a new Gift2Adapter to its grid and
     * registers that adapter in adapterList. rv ends up pointing at the last page built.
     */
    private fun getView(it: List<GiftBean>, list2: List<List<GiftBean>>): View {
        val view = View.inflate(context, R.layout.gift1, null)
        val adapter = Gift2Adapter(it)
        adapterList.add(adapter)
        rv = view.findViewById(R.id.rv)
        rv?.layoutManager =
            GridLayoutManager(context, 4)

        adapter.bindToRecyclerView(rv)
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter2, view, position ->
                for (index20 in adapterList.indices) {
                    for (dataBean in adapterList[index20].data) {
                        dataBean.check = 0
                    }
                    adapterList[index20].notifyDataSetChanged()
                }
                // Uses the adapter captured for this page, so position indexes into this page's
                // group only.
                val dataBean = adapter.data[position]
                dataBean.check = 1
                giftBean = dataBean
                adapter.notifyDataSetChanged()
            }
        return view
    }


    /**
     * Updates the price text only when the view can be found, so calls made before the layout
     * exists do nothing.
     */
    fun setPrice(goldBean: String) {
        if (findViewById<TextView>(R.id.price) != null) {
            price.text = goldBean
            Log.e("GiftDialog2", "$goldBean-----")
        }
    }

}
