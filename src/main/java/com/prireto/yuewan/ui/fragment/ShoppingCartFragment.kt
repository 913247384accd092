/*
 * Shows two feed pages in a tabbed pager, with a sex filter dialog and a publish button. lazyLoad
 * does all the wiring: it reads the "serve" preference to show or hide the publish button, puts
 * both child fragments into fragments, attaches the adapter and tabs, and registers the click
 * handlers. The filter buttons change only a pending choice, sex1Old, and their own styling.
 * Confirm commits that choice to both children, while cancel restores the committed one. The
 * presenter is attached in initView and detached in onDestroy.
 */
package com.prireto.yuewan.ui.fragment

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.mvp.contract.ShoppingCartContract
import com.prireto.yuewan.mvp.presenter.ShoppingCartPresenter
import com.prireto.yuewan.ui.activity.ReleaseDynamicActivity
import com.prireto.yuewan.util.PreferenceUtils
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.fragment_shopping_cart.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class ShoppingCartFragment : BaseFragment(), ShoppingCartContract.View {

    override fun initView() {
        mPresenter.attachView(this)
    }

     private var fragment1: FollowDynamicFragment? = null
     private var fragment2:DynamicListFragment? = null
    var num1 = 0
     var serve = 0
     private var sex1 = 0
     private var sex1Old = 0
    /**
     * A tag of 0 gives the grey, unselected look, and any other tag gives the pink, selected look.
     */
    private fun setState(man33:TextView,tag:Int){
        if(tag==0) {
            man33.setTextColor(Color.parseColor("#666666"))
            man33.setBackgroundResource(R.drawable.bg_4f3)
        } else {
            man33.setTextColor(Color.parseColor("#ff6a88"))
            man33.setBackgroundResource(R.drawable.bg_e4)
        }
    }
    override fun lazyLoad() {
        serve = PreferenceUtils.getIntDefault("serve", 0)
        if (serve == 1) {
            view!!.dynamic.visibility = View.VISIBLE
        } else {
            view!!.dynamic.visibility = View.GONE
        }
        view!!.sizer2.onClick {
            view!!.dialog2.visibility = View.VISIBLE
        }
        view!!.dialog2.onClick {
            view!!.dialog2.visibility = View.GONE
        }
        // Cancel throws away the pending choice: it restyles the buttons from the committed sex1
        // and resets sex1Old to it, so the next pick starts from the committed value.
        view!!.cancle2.onClick {
            view!!.dialog2.visibility = View.GONE
            when (sex1) {
                0-> { //不限
                    setState(view!!.bx, 1)
                    setState(view!!.woman2, 0)
                    setState(view!!.man2, 0)
                }
                1->{ //男
                    setState(view!!.bx, 0)
                    setState(view!!.woman2, 0)
                    setState(view!!.man2, 1)
                }
                2-> { //女
                    setState(view!!.bx, 0)
                    setState(view!!.woman2, 1)
                    setState(view!!.man2, 0)
                }
            }
            sex1Old = sex1
        }
        // None of the three option handlers reaches the child fragments; they only set sex1Old and
        // restyle.
        view!!.man2.onClick {
            sex1Old = 1
            //男
            setState(view!!.bx, 0)
            setState(view!!.woman2, 0)
            setState(view!!.man2, 1)
        }
        view!!.woman2.onClick {
            sex1Old = 2
            //女
            setState(view!!.bx, 0)
            setState(view!!.woman2, 1)
            setState(view!!.man2, 0)
        }
        view!!.bx.onClick {
            sex1Old = 0
           // 不限
            setState(view!!.bx, 1)
            setState(view!!.woman2, 0)
            setState(view!!.man2, 0)
        }
        // Commits the pending value and passes it to both children, but reloads only the page
        // selected by num1.
        view!!.confrim2.onClick {
            view!!.dialog2.visibility = View.GONE
            sex1 = sex1Old
            fragment1?.setSex(sex1)
            fragment2?.setSex(sex1)
            setNewData()
        }
        // The children must be in fragments before the adapter is set, because getItem and
        // getCount read that list.
        fragment1 = FollowDynamicFragment()
        fragment2 = DynamicListFragment()
        fragments?.add(fragment1!!)
        fragments?.add(fragment2!!)
        val adapter = MyPagerAdapter2(activity?.supportFragmentManager)
        view!!.viewpager2.adapter = adapter
        view!!.tabLayout.addTab(view!!.tabLayout.newTab())
        view!!.tabLayout.addTab(view!!.tabLayout.newTab())
        view!!.tabLayout.setupWithViewPager(view!!.viewpager2)
        view!!.tabLayout.getTabAt(0)?.text = "关注"
        view!!.tabLayout.getTabAt(1)?.text = "动态"
        // A limit of 2 keeps both pages alive, so each child keeps its state while the user
        // switches tabs.
        view!!.viewpager2.offscreenPageLimit = 2
        view!!.tabLayout.getTabAt(1)?.select()
        // The listener is registered only after this selection, so onTabSelected does not run for
        // it and num1 has to be set by hand.
        num1 = 1

        /**
         * 动态
         * */
        view!!.dynamic.onClick {
            requireActivity().startActivity<ReleaseDynamicActivity>()
        }
        view!!.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            // For example, tapping the first tab sets num1 to 0 and calls fragment1.update().
            override fun onTabSelected(tab: TabLayout.Tab) {
                num1 = tab.position
                setNewData()
            }

        })
    }

    /**
     * A num1 of 0 reloads fragment1, and any other value reloads fragment2.
     */
    private fun setNewData() {
        if (num1 == 0) {
            fragment1?.update()
        } else {
            fragment2?.update()
        }
    }

    inner class MyPagerAdapter2(fm: FragmentManager?) :
        FragmentPagerAdapter(fm!!) {

        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }

        override fun getCount(): Int {
            return fragments!!.size
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * 重新读取serve并刷新当前页
     */
    fun getInfo() {
        serve = PreferenceUtils.getIntDefault("serve", 0)
        setNewData()
    }


    /**
     * Created on first use, which is in initView, so an activity must already be attached by then.
     */
    private val mPresenter : ShoppingCartPresenter by lazy{ ShoppingCartPresenter(requireActivity())}






    override fun getLayoutId(): Int = R.layout.fragment_shopping_cart


    override fun setData(info: String) {
    }

    /**
     * Created empty when the fragment is built and filled in lazyLoad; MyPagerAdapter2 reads it by
     * index.
     */
    val fragments:MutableList<Fragment>? = mutableListOf()
}
