/*
 * Bottom popup that shows gifts as swipeable pages of up to eight in a four-column grid, with
 * page-indicator dots and top-up and give buttons. onCreate splits the gift list into groups,
 * builds one RecyclerView page and adapter per group, and gives the pages to a ViewPager. Each
 * page change redraws the dots. Tapping a gift clears the check flag on every page's adapter, so
 * one gift stays selected, and remembers it for the give button, which reports it through
 * GiftCallBack.
 */
package com.prireto.yuewan.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.Gift3Adapter
import com.prireto.yuewan.bean.GiftBean
import com.lxj.xpopup.core.BottomPopupView

import org.jetbrains.anko.sdk27.coroutines.onClick

class GiftDialog(context: Context, str: String, info: ArrayList<GiftBean>, private var call2: GiftCallBack) : BottomPopupView(context) {
    /**
     * Holds one adapter per page, so a tap on any page can clear the selection on all pages.
     */
    private var adapterList: ArrayList<Gift3Adapter>
    private val aList = java.util.ArrayList<View>()
    var rv: RecyclerView? = null
    var rv2: RecyclerView? = null
    private var giftBean: GiftBean? = null
    var list = info
    private var str2 = str
    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.cz).onClick{
            call2.onTopUp()
        }
        findViewById<TextView>(R.id.price).text = str2
        findViewById<TextView>(R.id.give).onClick {
            // Give reports a gift only after one has been tapped; otherwise a toast asks the user
            // to select one.
            if (giftBean != null){
                call2.onCommit(giftBean!!)
            }else{
                Toast.makeText(context, "请选中礼物在赠送", Toast.LENGTH_SHORT).show()
            }
        }

        // fixedGrouping2 returns null for an empty list, so this guard keeps the !! below from
        // throwing; with no gifts the pager gets no pages.
        if (list.size > 0){
            // For example, 19 gifts give groups of 8, 8 and 3, so listsize becomes 3 and the first
            // dot is highlighted.
            var l2 = fixedGrouping2(list,8)
            listsize = l2!!.size
            addGroupImage(l2.size,0)
            l2.forEach {
                aList.add(getView(it,l2))
            }
        }

        val adapter = MyPagerAdapter(aList)
        findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        findViewById<ViewPager>(R.id.viewpager).setOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                addGroupImage(listsize,position)
            }
        })

    }

    /**
     * Rebuilds the dots from scratch each time, one ImageView per page; only the dot at indes gets
     * bg_round_f.
     */
    private fun addGroupImage(size: Int,indes : Int) {
        findViewById<LinearLayout>(R.id.check).removeAllViews()
        for(i in 0..size-1){
            val v1 = ImageView(context)
            val fl = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
               this.marginStart = 15
            }
            v1.layoutParams = fl
            if (indes == i ){
                v1.setImageResource(R.drawable.bg_round_f)
            }else{
                v1.setImageResource(R.drawable.bg_round_9)
            }
            findViewById<LinearLayout>(R.id.check).addView(v1)
        }
    }

    /**
     * Page count, set in onCreate before any page change can fire; it stays 0 when there are no
     * gifts.
     */
    var listsize = 0

    /**
     * rv is overwritten for each page, so after onCreate it refers to the last page's
     * RecyclerView.
     */
    private fun getView(it: List<GiftBean>, list22 : ArrayList<List<GiftBean>>) : View{
        val v1 = View.inflate(context,R.layout.gift1, null)
        val adapter = Gift3Adapter(it)
        adapterList.add(adapter)
        rv = v1.findViewById(R.id.giftRv)
        rv?.layoutManager = GridLayoutManager(context,4)
        adapter.bindToRecyclerView(rv)
        // The lambda's adapter parameter shadows the local one and belongs to the tapped page, so
        // data[i] is the tapped gift.
        adapter.setOnItemClickListener { adapter, view, i ->
            adapterList.forEach {
                it.data.forEach {
                    it.check = 0
                }
                it.notifyDataSetChanged()
            }
            val bean = adapter.data[i] as GiftBean
            bean.check = 1
            giftBean = bean
            adapter.notifyDataSetChanged()
        }
        return v1
    }

    override fun getImplLayoutId(): Int {
        return R.layout.gift_dialog
    }


    /**
     * Runs at construction, so adapterList exists before onCreate calls getView.
     */
    init {
        this.adapterList = java.util.ArrayList()
    }

    /**
     * Splits source into consecutive groups of n, with a shorter last group for any remainder;
     * these are subList views, not copies. Returns null for null or empty input or n <= 0.
     */
    private fun <T> fixedGrouping2(source: List<T>?, n: Int): ArrayList<List<T>>? {
        if (source == null || source.size == 0 || n <= 0) return null
        val result = java.util.ArrayList<List<T>>()
        val remainder = source.size % n
        val size = source.size / n
        var i = 0
        while (i < size) {
            val subset = source.subList(i * n, (i + 1) * n)
            result.add(subset)
            i++
        }
        if (remainder > 0) {
            val subset = source.subList(size * n, size * n + remainder)
            result.add(subset)
        }
        return result
    }

    /**
     * Sets only the on-screen price and leaves str2 as it is; the check skips the update when the
     * view isn't found.
     */
    fun setDate(goldBean: String) {
        if (findViewById<TextView>(R.id.price) != null){
            findViewById<TextView>(R.id.price).text = goldBean
        }
    }

}
