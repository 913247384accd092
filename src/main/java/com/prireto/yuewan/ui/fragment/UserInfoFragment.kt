/*
 * Shows a member's profile inside UserProfilesActivity as a two-page pager, with profile data on
 * one page and dynamics on the other, plus a "more" popup for blocking or reporting. lazyLoad
 * reads the member id and name from the host activity and wires the toolbar buttons. It then
 * builds the ReportDialog, wraps it in an XPopup view and fills the pager with the two child
 * fragments. A block request goes through UserInfoPresenter, which answers through setData, and
 * selecting the second tab asks the dynamics fragment to refresh.
 */
package com.prireto.yuewan.ui.fragment

import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.mvp.contract.UserInfoContract
import com.prireto.yuewan.mvp.presenter.UserInfoPresenter
import com.prireto.yuewan.ui.activity.Bill2Activity
import com.prireto.yuewan.ui.activity.InformActivity
import com.prireto.yuewan.ui.activity.UserProfilesActivity
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.ReportCallBack
import com.prireto.yuewan.util.ReportDialog
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.fragment_user_info.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class UserInfoFragment : BaseFragment(), UserInfoContract.View {

    /**
     * Presenter callback after the block request: shows the message, then toggles the host's black
     * flag whatever the message says, so "0" becomes "1" and any other value becomes "0".
     */
    override fun setData(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
        var userinfo = activity as UserProfilesActivity
        userinfo.setBlack(if (userinfo.is_black() == "0") "1" else "0")
    }


    /**
     * Built on first use, which is attachView in initView; requireActivity throws if the fragment
     * is not attached by then.
     */
    private val mPresenter: UserInfoPresenter by lazy {
        UserInfoPresenter(requireActivity())
    }

    override fun initView() {
        mPresenter.attachView(this)
        // fragment2 is assigned only in lazyLoad, so this listener is registered only if lazyLoad
        // has already run; otherwise the ?. call skips it.
        fragment2?.setCallBackListener(object : UserDynamicFragment.ICallBackListener {
            override fun onItemClick(size: Int?) {
                try {
                    // A count of 0 leaves the tab label unchanged; any exception, such as a null
                    // view, is swallowed.
                    if (size == 0) return
                    view!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)?.text = "动态${size}"
                } catch (ex: Exception) {

                }
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_info
    }

    override fun lazyLoad() {
        val userinfo = activity as UserProfilesActivity
        // Replaces the "0" default; the bill, block and report actions all read this value.
        member_id = userinfo.getMember_id()

        iv_left.onClick {
            userinfo.finish()
        }
        tv_title.text = userinfo.getName()
        iv_setting.setImageResource(R.mipmap.nav_ico_more)
        iv_setting.onClick {
            xDialog?.show()
            dialog?.setBlack()
        }
        yeta.onClick {
            requireActivity().startActivity<Bill2Activity>("server_id" to member_id)
        }
        // The dialog gets the host's block flag as it stands now.
        dialog = ReportDialog(activity!!, userinfo.is_black(),
                object : ReportCallBack {
                    // Closes the popup and posts the token and member id; the outcome arrives
                    // later in setData.
                    override fun block() {
                        xDialog?.dismiss()
                        val params = HttpParams()
                        params.put("token", LoginUtils.getUser()?.getToken())
                        params.put("member_id", member_id)
                        mPresenter.getData("Api/Index/addBlackList", params)
                    }

                    override fun inform() {
                        xDialog?.dismiss()
                        requireActivity().startActivity<InformActivity>("member_id" to member_id, "type" to "0", "item_id" to "0")
                    }

                    override fun onCancle() {
                        xDialog?.dismiss()
                    }
                })

        // Must follow the ReportDialog construction, because asCustom takes the dialog object as
        // it is at this point.
        xDialog = XPopup.Builder(activity!!)
                .setPopupCallback(object : SimpleCallback() {

                })
                .hasShadowBg(true)
                .moveUpToKeyboard(true)
                .asCustom(dialog)
        fragment1 = UserDataFragment()
        fragment2 = UserDynamicFragment()
        // Add order fixes the page positions: 0 is profile data and 1 is dynamics. This matches
        // the tab labels and the check in setNewData.
        fragments?.add(fragment1!!)
        fragments?.add(fragment2!!)
        myPagerAdapter = MyPagerAdapter(childFragmentManager)
        viewpager.adapter = myPagerAdapter
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        // setupWithViewPager rebuilds the tabs from the adapter, so the labels have to be set
        // after it.
        tabLayout.setupWithViewPager(viewpager)
        tabLayout.getTabAt(0)?.text = "资料"
        tabLayout.getTabAt(1)?.text = "动态"
        // A limit of 2 keeps both pages alive when the user switches between them.
        viewpager.offscreenPageLimit = 2
        tabLayout.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                num1 = tab.position
                setNewData()
            }

        })
    }

    var myPagerAdapter: MyPagerAdapter? = null
    private var fragment1: UserDataFragment? = null
    private var fragment2: UserDynamicFragment? = null
    private var xDialog: BasePopupView? = null
    private var dialog: ReportDialog? = null
    val fragments: MutableList<Fragment>? = ArrayList()

    var member_id = "0"

    var num1 = 0

    /**
     * Only position 1 refreshes anything; selecting page 0 does nothing.
     */
    private fun setNewData() {
        when (num1) {
            1 -> {
                fragment2?.updata()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Same labelling rule as the initView listener, for callers outside it.
     */
    fun setSize(size: Int) {
        if (size == 0) return
        try {
            view!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)?.text = "动态${size}"
        } catch (ex: Exception) {

        }
    }

    /**
     * Unlike setSize, this has no zero check, so "0" or an empty string is written into the label.
     */
    fun setNUm(circleNum: String) {
        try {
            view!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)?.text = "动态${circleNum}"
        } catch (ex: Exception) {

        }
    }

    /**
     * Pages come from the fragments list, so getCount is 2 after lazyLoad. fm!! throws if no
     * manager is passed.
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
}
