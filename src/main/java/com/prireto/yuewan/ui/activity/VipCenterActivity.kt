/*
 * Shows a three-tab pager of VIP fragments (member, gold card, platinum card) and asks the
 * presenter for both the VIP list and the current user's VIP rank, sending the logged-in user's
 * token with each request. The rank arrives in setData2, is kept in vip_state and is pushed to the
 * fragment of the selected tab. Selecting a tab updates num1 and pushes the stored rank again, so
 * whichever card tab is shown receives the latest rank. The rank is fetched again in onRestart,
 * and the "state" intent extra picks the starting tab.
 */
package com.prireto.yuewan.ui.activity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.VipBean4
import com.prireto.yuewan.bean.VipCenterBean
import com.prireto.yuewan.mvp.contract.VipCenterContract
import com.prireto.yuewan.mvp.presenter.VipCenterPresenter
import com.prireto.yuewan.ui.fragment.GoldCardFragment
import com.prireto.yuewan.ui.fragment.PlatinumCardFragment
import com.prireto.yuewan.ui.fragment.VipMemberFragment
import com.prireto.yuewan.util.LoginUtils
import com.google.android.material.tabs.TabLayout
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_vip_center.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class VipCenterActivity : BaseActivity(), VipCenterContract.View {
    private val mPresenter by lazy { VipCenterPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    var num1 = 0 //选中第几个page


    var list_vip = ArrayList<VipCenterBean>()
    val fragments: MutableList<Fragment>? = ArrayList()

    override fun setData(info: ArrayList<VipCenterBean>) {
        list_vip = info
    }

    /**
     * Holds "0" until setData2 stores the server's vip_rank; every setVip call passes this stored
     * value.
     */
    var vip_state = "0"

    override fun setData2(info: VipBean4) {
        vip_state = info.vip_rank
        setNewData()
    }

    private var fragment1: VipMemberFragment? = null
    private var fragment2: GoldCardFragment? = null
    private var fragment3: PlatinumCardFragment? = null

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "会员中心"
        tv_right.text = "权益对比"
        tv_right.visibility = View.VISIBLE
        tv_right.onClick {
            startActivity<ContrastActivity>()
        }
    }

    /**
     * Pages come straight from the activity's fragments list, so that list's order fixes the tab
     * positions: 0 member, 1 gold, 2 platinum.
     */
    inner class MyPagerAdapter(fm: FragmentManager?) :
        FragmentPagerAdapter(fm!!) {
        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }

        override fun getCount(): Int {
            return fragments!!.size
        }
    }

    override fun initData() {
        // setNewData reaches the fragments through safe calls, so a rank that is handled before
        // they exist is only stored, and it is passed on at the next tab selection.
        getNet()
        val intExtra = intent.getIntExtra("state", 0)
        fragment1 = VipMemberFragment()
        fragment2 = GoldCardFragment()
        fragment3 = PlatinumCardFragment()
        fragments?.add(fragment1!!)
        fragments?.add(fragment2!!)
        fragments?.add(fragment3!!)
        val adapter = MyPagerAdapter(supportFragmentManager)
        viewpager.adapter = adapter

        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        // Linking the tab layout to the pager builds its tabs from the adapter's three pages, so
        // the titles are set only after this call.
        tabLayout.setupWithViewPager(viewpager)
        tabLayout.getTabAt(0)?.text = "会员"
        tabLayout.getTabAt(1)?.text = "金卡"
        tabLayout.getTabAt(2)?.text = "白金卡"
        // With a limit of 3, all three pages stay retained when off screen, so the card fragments
        // are kept rather than rebuilt as the user switches tabs.
        viewpager.offscreenPageLimit = 3
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                num1 = tab.position
                setNewData()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // For example, state=2 selects the platinum tab, which fires onTabSelected, sets num1 to 2
        // and passes the rank to fragment3. A missing extra gives 0, the tab that is already
        // selected, and an index outside 0..2 returns null, so nothing is selected.
        tabLayout.getTabAt(intExtra)?.select()
    }

    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        mPresenter.getData2("Api/User/vip_rank", params)
    }

    private fun setNewData() {
        when (num1) {
            // The member tab is never given the rank; only positions 1 and 2 receive setVip.
            0 -> {
            }
            1 -> {
                fragment2?.setVip(vip_state)
            }
            2 -> {
                fragment3?.setVip(vip_state)
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Coming back to this activity, for example from the comparison screen, requests the rank
        // again, so the card tabs are refreshed through setData2.
        getNet()
    }

    override fun start() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        // The returned list arrives in setData and replaces list_vip.
        mPresenter.getData("Api/User/getVIPList", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun layoutId(): Int {
        return R.layout.activity_vip_center
    }

}
