/*
 * Shows a two-page tabbed screen with the nickname saved under "nick_name" as its title, a back
 * button that finishes the activity and an edit button that opens EditServerActivity. lazyLoad
 * puts UserDataFragment2 and UserDynamicFragment2 into the fragments list. The inner
 * MyPagerAdapter serves that list to the ViewPager by index, and the TabLayout follows the pager.
 * The presenter is attached in initView and detached in onDestroy, and setSize lets other code add
 * a count to the second tab.
 */
package com.prireto.yuewan.ui.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.mvp.contract.ServerDynamicContract
import com.prireto.yuewan.mvp.presenter.ServerDynamicPresenter
import com.prireto.yuewan.ui.activity.EditServerActivity
import com.prireto.yuewan.util.PreferenceUtils
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.fragment_server_dynamic.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class ServerDynamicFragment : BaseFragment(), ServerDynamicContract.View {
    /**
     * Being lazy, requireActivity runs only on first use in initView, once the fragment is
     * attached.
     */
    private val mPresenter: ServerDynamicPresenter by lazy {
        ServerDynamicPresenter(
            requireActivity()
        )
    }
    /**
     * The list order is the tab order: MyPagerAdapter returns element 0 for the first tab and
     * element 1 for the second.
     */
    val fragments: MutableList<Fragment>? = mutableListOf()
    private var fragment1: UserDataFragment2? = null
    private var fragment2: UserDynamicFragment2? = null

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_server_dynamic
    }

    override fun lazyLoad() {
        iv_left.onClick {
            activity?.finish()
        }
        tv_title.text = PreferenceUtils.getString("nick_name")
        iv_setting.setImageResource(R.mipmap.nav_info_ico_edit)
        iv_setting.onClick {
            AnkoInternals.internalStartActivity(requireActivity(), EditServerActivity::class.java, arrayOf())
        }

        fragment1 = UserDataFragment2()
        fragment2 = UserDynamicFragment2()
        fragments?.add(fragment1!!)
        fragments?.add(fragment2!!)
        val adapter = MyPagerAdapter(childFragmentManager)
        viewpager.adapter = adapter
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        // setupWithViewPager rebuilds the tabs from the adapter, which supplies no page titles, so
        // the titles are set by index after it.
        tabLayout.setupWithViewPager(viewpager)
        tabLayout.getTabAt(0)?.text = "资料"
        tabLayout.getTabAt(1)?.text = "动态"
        // With a limit of 2, both pages stay created while the other one is shown.
        viewpager.offscreenPageLimit = 2
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    inner class MyPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }


        override fun getCount(): Int {
            return fragments!!.size
        }


    }

    override fun setData(info: String) {

    }

    /**
     * Only a nonzero size changes the second tab: for 5 its text becomes the second label followed
     * by 5, and 0 leaves the title as it is.
     */
    fun setSize(size: Int) {
        if (size != 0)
        {
            try {
                tabLayout.getTabAt(1)?.text = "动态$size"
            }
            catch (e:Exception) {

            }
        }
    }
}
