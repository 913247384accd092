/*
 * Shows the user's orders as five pages in a ViewPager bound to a TabLayout: all, pending, to be
 * completed, completed and cancelled. initData creates one fragment per page and puts them in
 * fragments, which the inner adapter reads by position. Selecting a tab stores its index in num1
 * and calls update on that page's fragment, and onRestart refreshes the same page again. The
 * presenter is attached when the activity is constructed and detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.MyOrderContract
import com.prireto.yuewan.mvp.presenter.MyOrderPresenter
import com.prireto.yuewan.ui.fragment.Order3Fragment
import com.prireto.yuewan.ui.fragment.OrderAllFragment
import com.prireto.yuewan.ui.fragment.OrderCancleFragment
import com.prireto.yuewan.ui.fragment.OrderCompletedFragment
import com.prireto.yuewan.ui.fragment.OrderOnCompletedFragment
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_my_order.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class MyOrderActivity : BaseActivity(), MyOrderContract.View {
    private val mPresenter: MyOrderPresenter by lazy { MyOrderPresenter(this) }
    private var fragment1: OrderAllFragment?=null
    private var fragment2: Order3Fragment?=null
    private var fragment3: OrderOnCompletedFragment?=null
    private var fragment4: OrderCompletedFragment?=null
    private var fragment5: OrderCancleFragment?=null
    /**
     * Index of the selected tab, 0 to 4. It stays 0 until a tab is selected, so an early onRestart
     * refreshes the all-orders page.
     */
    var num1 = 0

    init {
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "我的订单"
    }

    override fun initData() {
        fragment1 = OrderAllFragment()
        fragment2 = Order3Fragment()
        fragment3 = OrderOnCompletedFragment()
        fragment4 = OrderCompletedFragment()
        fragment5 = OrderCancleFragment()
        // The order of these adds fixes each page's position, which must match the tab labels
        // below and the branches in setNewData.
        fragments?.add(fragment1!!)
        fragments?.add(fragment2!!)
        fragments?.add(fragment3!!)
        fragments?.add(fragment4!!)
        fragments?.add(fragment5!!)
        val adapter = MyPagerAdapter(supportFragmentManager)
        viewpager.adapter = adapter
        val tabLayout: TabLayout = tabLayout
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.setupWithViewPager(viewpager)
        // Labels are applied after binding so they land on the tabs bound to the pager.
        tabLayout.getTabAt(0)?.setText("全部")
        tabLayout.getTabAt(1)?.setText("待处理")
        tabLayout.getTabAt(2)?.setText("待完成")
        tabLayout.getTabAt(3)?.setText("已完成")
        tabLayout.getTabAt(4)?.setText("已取消")
        // With five pages, a limit of 5 keeps every fragment retained while switching, so update
        // reaches a live page.
        viewpager.setOffscreenPageLimit(5)

        // Only a change of selection triggers a refresh; reselecting the current tab does nothing.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                num1 = tab.position
                setNewData()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Refreshes the fragment of the selected position.
     */
    private fun setNewData() {
        // A value outside 0 to 4 matches no branch and refreshes nothing.
        when (num1) {
            0 -> fragment1?.update()
            1 -> fragment2?.update()
            2 -> fragment3?.update()
            3 -> fragment4?.update()
            4 -> fragment5?.update()
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_my_order
    }

    override fun setData(info: String) {

    }

    override fun start() {
    }

    /**
     * Refreshes the visible page when the activity comes back from being stopped, for example
     * after another screen closes.
     */
    override fun onRestart() {
        super.onRestart()
        setNewData()
    }
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
    val fragments: MutableList<Fragment>? = ArrayList()

    /**
     * Pages come straight from fragments, so the count is 5 once initData has run; a null fm
     * throws at the !!.
     */
    inner class MyPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }

        override fun getCount(): Int {
            return fragments!!.size
        }
    }
}
