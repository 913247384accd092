/*
 * Shows a bottom popup that lists gifts in pages of eight, with each page a four-column grid
 * inside a ViewPager and a row of dots marking the current page. onCreate wires the top-up and
 * give buttons to the GiftCallBack, splits the list into pages, and builds one page view and dot
 * per group. A tap on any item clears every page's selection, marks that item and stores it in
 * giftBean, so only one gift is selected across all pages. The give button then passes that stored
 * gift to onCommit. setPrice later replaces the balance text first set from str2.
 */
package com.prireto.yuewan.util

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.Gift2Adapter
import com.prireto.yuewan.bean.GiftBean
import com.lxj.xpopup.core.BottomPopupView

import org.jetbrains.anko.sdk27.coroutines.onClick

class GiftDialog2 : BottomPopupView {

    var list: ArrayList<GiftBean> = ArrayList()
    private var call2: GiftCallBack
    private var str2: String
    private var aList = ArrayList<View>()
    private var adapterList = ArrayList<Gift2Adapter>()
    /**
     * Page count, kept for the page-change listener so it can redraw the dots.
     */
    var listsize = 0

    var rv: RecyclerView? = null
    var rv2: RecyclerView?= null

    /**
     * Null until a gift is tapped; the give button shows a toast instead of committing while it is
     * null.
     */
    private var giftBean: GiftBean? = null

    constructor(context: Context, str: String, info: ArrayList<GiftBean>, call: GiftCallBack) : super(context) {
        list = info
        str2 = str
        call2 = call
    }

    override fun getImplLayoutId(): Int {
        return R.layout.gift_dialog2
    }

    /**
     * Splits source into consecutive chunks of n, with a shorter last chunk for the remainder. For
     * example, 19 items with n = 8 gives quotient 2 and remainder 3, so the chunks are [0,8),
     * [8,16) and [16,19). It returns null for null or empty input, or for n <= 0. The chunks are
     * subList views of source.
     */
    private fun <T> fixedGrouping2(source: List<T>?, n: Int): List<List<T>>? {
        if (null == source || 0 == source.size || n <= 0) return null
        val result: MutableList<List<T>> = ArrayList()
        val remainder = source.size % n // 余数
        val size = source.size / n //商
        for (i in 0 until size) {
            result.add(source.subList(i * n, (i + 1) * n))
        }
        if (remainder > 0) {
            result.add(source.subList(size * n, remainder + size * n))
        }
        return result
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.cz).onClick {
            call2.onTopUp()
        }
        findViewById<TextView>(R.id.price).text = str2
        findViewById<TextView>(R.id.give).onClick {
            giftBean?.let {
                call2.onCommit(it)
            } ?: Toast.makeText(context, "请选中礼物在赠送", Toast.LENGTH_SHORT).show()
        }
        // With an empty list no pages or dots are built, and the pager gets an empty adapter.
        if (list.size > 0 ) {
            var list = fixedGrouping2(this.list, 8)
            listsize = list!!.size
            addGroupImage(list!!.size, 0)
            list!!.forEach {
                aList!!.add(getView(it,list!!))
            }
        }
        var adapter = MyPagerAdapter(aList)
        findViewById<ViewPager>(R.id.viewpager)!!.adapter = adapter
        findViewById<ViewPager>(R.id.viewpager).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
            override fun onPageSelected(position: Int) {
                // 切换之后对小圆点指定位置进行处理
                addGroupImage(listsize,position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Rebuilds all dots on each call rather than updating one. The dot whose index equals indes
     * gets bg_round_9 and every other dot gets bg_round_d9, so size 3 and indes 1 highlights the
     * middle dot.
     */
    private fun addGroupImage(size : Int , indes : Int){
        findViewById<LinearLayout>(R.id.check).removeAllViews()
        for (i in 0 until size){
            var v = ImageView(context)
            var params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMarginStart(15)
            v.layoutParams = params
            if (indes == i){
                v.setImageResource(R.drawable.bg_round_9)
            }else{
                v.setImageResource(R.drawable.bg_round_d9)
            }
            findViewById<LinearLayout>(R.id.check).addView(v)
        }
    }

    /**
     * Registers each page's adapter in adapterList so a click on any page can clear the selections
     * on all pages. rv is overwritten for each page, so it ends up holding the last page's
     * RecyclerView.
     */
    private fun getView(it: List<GiftBean>, list2: List<List<GiftBean>>): View {
        val view = View.inflate(context, R.layout.gift1, null)
        var adapter = Gift2Adapter(it)
        adapterList.add(adapter)
        rv = view.findViewById(R.id.rv)
        rv!!.layoutManager = GridLayoutManager(context, 4)
        adapter.bindToRecyclerView(rv)
        adapter.setOnItemClickListener { adapter, view, position ->
            //取消全部选中
            adapterList!!.forEach {
                it.data.forEach {
                    it.check = 0
                }
                it.notifyDataSetChanged()

            }
            //指定选中
            var baha =  adapter!!.data[position] as GiftBean
            baha.check = 1
            giftBean = baha
            adapter.notifyDataSetChanged()
        }
        return view
    }

    fun setPrice(goldBean: String) {//刷新余额
        Log.e("GiftDialog2",goldBean)
        // Sets the text only when the price view is found.
        if(findViewById<TextView>(R.id.price) != null){
            findViewById<TextView>(R.id.price).text = goldBean
            Log.e("GiftDialog2",goldBean+"-----")
        }
    }
}
