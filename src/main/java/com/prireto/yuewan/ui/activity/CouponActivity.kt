/*
 * Shows vouchers split into unused, used and expired pages. initData builds the three fragments in
 * that order and hands them to a pager adapter on viewpager. It then links tabLayout to the pager,
 * so tab i shows fragment i. The right title text opens WebActivity with a category id. The
 * presenter is attached at construction and detached in onDestroy, but start and setData do
 * nothing with it.
 */
package com.prireto.yuewan.ui.activity

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.CouponContract
import com.prireto.yuewan.mvp.presenter.CouponPresenter
import com.prireto.yuewan.ui.fragment.ExpiredFragment
import com.prireto.yuewan.ui.fragment.UnusedFragment
import com.prireto.yuewan.ui.fragment.UsedFragment
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.activity_coupon.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/*
 *代金券
 */
class CouponActivity: BaseActivity(),CouponContract.View{

    private val mPresenter: CouponPresenter by lazy { CouponPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    private var fragment1: UnusedFragment? = null
    private var fragment2: UsedFragment? = null
    private var fragment3: ExpiredFragment? = null

    /**
     * The order of this list is the tab order, because the pager adapter reads its count and items
     * straight from it.
     */
    val fragments: MutableList<Fragment>? = ArrayList()

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "代金券"
        tv_right.text = "规则"
        tv_right.visibility = View.VISIBLE
        tv_right.onClick {
            startActivity<WebActivity>("category_id" to "6")
        }
    }

    override fun initData() {
        fragment1 = UnusedFragment()//未使用
        fragment2 = UsedFragment()//已使用
        fragment3 = ExpiredFragment()//已过期
        // These !! cannot fail, since all three fragments are assigned on the lines just above.
        fragments?.add(fragment1!!)
        fragments?.add(fragment2!!)
        fragments?.add(fragment3!!)


        //适配器
        var fragmentPagerAdapter = MyPagerAdapter(supportFragmentManager)
        //设置ViewPage适配器
        viewpager.adapter = fragmentPagerAdapter
        //给TabLayout添加tabs
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        // TabLayout与ViewPager联动
        tabLayout.setupWithViewPager(viewpager)//不要miss
        // Titles are set after setupWithViewPager because the tabs it creates take their text from
        // the adapter, which supplies no page titles here.
        tabLayout.getTabAt(0)?.setText("未使用")//可以设置文字，和设置图标
        tabLayout.getTabAt(1)?.setText("已使用")
        tabLayout.getTabAt(2)?.setText("已过期")

        //预加载
        viewpager.offscreenPageLimit = 3

        //tabLayout点击事件
        tabLayout.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            // All three callbacks are empty, so switching pages relies only on the TabLayout and
            // ViewPager link.
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
            }
        })

    }

    /**
     * fm!! throws if it is given null. With the current list, positions 0, 1 and 2 map to the
     * unused, used and expired fragments.
     */
    inner class MyPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        override fun getCount(): Int {
            return fragments!!.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments!!.get(position)
        }
    }

    override fun start() {

    }

    override fun setData(info: String) {

    }
    override fun layoutId(): Int {
        return R.layout.activity_coupon
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
