/*
 * Shows an order-management screen with five order-list pages in a ViewPager driven by a
 * TabLayout. initData builds the five fragments and stores them in a list that the inner pager
 * adapter reads by position. It then binds the tabs to the pager and labels them. Selecting a tab
 * saves its index in num1 and calls setNewData, which calls update on the matching fragment.
 * onRestart repeats that refresh when the screen comes back, and the presenter is attached at
 * construction and detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.OrderManagementContract
import com.prireto.yuewan.mvp.presenter.OrderManagementPresenter
import com.prireto.yuewan.ui.fragment.ManageAllFragment
import com.prireto.yuewan.ui.fragment.ManageCancleFragment
import com.prireto.yuewan.ui.fragment.ManageCompletedFragment
import com.prireto.yuewan.ui.fragment.ManageDzfFragment
import com.prireto.yuewan.ui.fragment.ManageNoCompletedFragment
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_order_management.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 订单管理
 */
class OrderManagementActivity : BaseActivity(), OrderManagementContract.View {
    /**
     * Created on first access, which is the init block below, so the presenter exists from
     * construction on.
     */
    private val mPresenter: OrderManagementPresenter by lazy {
        OrderManagementPresenter(this)
    }

    /**
     * Runs in the constructor, before any lifecycle callback; paired with detachView in onDestroy.
     */
    init {
        mPresenter.attachView(this)
    }

    private var fragment1: ManageAllFragment? = null
    private var fragment2: ManageDzfFragment? = null
    private var fragment3: ManageNoCompletedFragment? = null
    private var fragment4: ManageCompletedFragment? = null
    private var fragment5: ManageCancleFragment? = null

    /**
     * List order is page order: indices 0 to 4 match the tab labels and the num1 cases in
     * setNewData.
     */
    val fragments: MutableList<Fragment>? = ArrayList()

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "订单管理"
    }

    override fun initData() {
        //初始化各fragment
        fragment1 = ManageAllFragment()
        fragment2 = ManageDzfFragment()
        fragment3 = ManageNoCompletedFragment()
        fragment4 = ManageCompletedFragment()
        fragment5 = ManageCancleFragment()

        //把每个窗口加到集合中
        fragments?.add(fragment1!!)
        fragments?.add(fragment2!!)
        fragments?.add(fragment3!!)
        fragments?.add(fragment4!!)
        fragments?.add(fragment5!!)

        // The adapter reads the fragments list by position, so the list must be filled before this
        // line.
        val pagerAdapter = MyPagerAdapter(supportFragmentManager)
        viewpager.adapter = pagerAdapter


        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.setupWithViewPager(viewpager)

        // Labels are set after binding because binding creates the tabs from the adapter's pages.
        tabLayout.getTabAt(0)?.text = "全部"
        tabLayout.getTabAt(1)?.text = "待确认"
        tabLayout.getTabAt(2)?.text = "待完成"
        tabLayout.getTabAt(3)?.text = "已完成"
        tabLayout.getTabAt(4)?.text = "已取消"

        // With five pages, a limit of 5 keeps every loaded page retained instead of destroyed when
        // off screen.
        viewpager.offscreenPageLimit = 5
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Saving the index lets onRestart refresh the same page later.
                num1 = tab.position
                setNewData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

        })

    }

    var num1 = 0
    //刷新列表
    private fun setNewData() {
        // For example, choosing the third tab gives num1 = 2, so fragment3 updates. Values outside
        // 0 to 4 match no case and do nothing.
        when(num1){
            0 -> {
                fragment1?.update()
            }
            1 -> {
                fragment2?.update()
            }
            2 -> {
                fragment3?.update()
            }
            3 -> {
                fragment4?.update()
            }
            4 -> {
                fragment5?.update()
            }
        }
    }

    /**
     * num1 stays 0 until a tab is selected, so by default the first page is refreshed.
     */
    override fun onRestart() {
        super.onRestart()
        setNewData()
    }


    override fun setData(info: String) {

    }
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()

    }
    override fun layoutId(): Int {
        return R.layout.activity_order_management
    }

    override fun start() {

    }
    /**
     * Pages come straight from the activity's fragments list, so the count is 5 once initData has
     * run.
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
