/*
 * Shows another member's profile screen: a ViewPager with two tabs (profile data and posts), a
 * back button, a title taken from the intent and a more-menu popup for block, report or cancel.
 * initData reads member_id from the intent and builds the popup and pager. start sends member_id
 * to the presenter, so it relies on initData having run first; otherwise the default "0" is sent.
 * Base info comes back in setData2, and the block reply comes back in setData; both update
 * is_black.
 */
package com.prireto.yuewan.ui.activity

import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.UserSeachBean
import com.prireto.yuewan.mvp.contract.Server2InfoContract
import com.prireto.yuewan.mvp.presenter.Server2InfoPresenter
import com.prireto.yuewan.ui.fragment.UserDataFragment3
import com.prireto.yuewan.ui.fragment.UserDynamicFragment3
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.ReportCallBack
import com.prireto.yuewan.util.ReportDialog4
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_server2_info.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class Server2InfoActivity : BaseActivity(), Server2InfoContract.View {
    /**
     * Receives the block request's reply. Any reply toggles is_black: "0" becomes "1", and any
     * other value becomes "0".
     */
    override fun setData(info: String) {
        var mToast = Toast.makeText(
            this@Server2InfoActivity, info, Toast.LENGTH_SHORT
        )
        mToast.show()
        if (is_black == "0") {
            is_black = "1"
        } else {
            is_black = "0"
        }
    }

    /**
     * Receives the base info requested in start; only the blacklist flag is kept.
     */
    override fun setData2(info: UserSeachBean) {
        is_black = info.is_black()
    }

    /**
     * Blacklist flag as a string. It stays "0" until setData2 or setData changes it, and Java
     * callers see it as isBlack().
     */
    var is_black="0"
    @JvmName("isBlack") fun is_black() = is_black

    private val mPresenter: Server2InfoPresenter by lazy {
        Server2InfoPresenter(this)
    }

    /**
     * The init block runs at construction, so the lazy presenter is created and attached before
     * any lifecycle callback.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun initView() {
    }

    /**
     * Position of the last selected tab, read by setNewData.
     */
    var num1=0
    private var xDialog: BasePopupView? = null
    private var dialog: ReportDialog4? = null
    override fun initData() {
        member_id=intent.getStringExtra("member_id")
        val name=intent.getStringExtra("name")
        iv_left.onClick {
            finish()
        }
        tv_title.text=name
        iv_setting.setImageResource(R.mipmap.nav_ico_more)
        iv_setting.onClick {
            xDialog?.show()
            dialog?.setBlack()
        }
        yeta.onClick {
            startActivity<Bill2Activity>("server_id" to member_id)
        }
        // The dialog receives is_black's value at this moment; strings are immutable, so later
        // changes to the field do not reach it through this argument.
        dialog = ReportDialog4(this, is_black, object : ReportCallBack {

            // Closes the popup and posts the token and member_id to the blacklist endpoint; the
            // reply arrives in setData.
            override fun block() {
                xDialog?.dismiss()
                var params = HttpParams()
                val user = LoginUtils.getUser()
                params.put("token", user?.getToken())
                params.put("member_id", member_id)
                mPresenter.getData("Api/Index/addBlackList", params)

            }

            // Opens InformActivity for this member with type "0" and item_id "0".
            override fun inform() {

                xDialog?.dismiss()
                startActivity<InformActivity>(
                    "member_id" to member_id,
                    "type" to "0",
                    "item_id" to "0"
                )

            }

            override fun onCancle() {
                xDialog?.dismiss()
            }
        })
        xDialog = XPopup.Builder(this@Server2InfoActivity)
            .setPopupCallback(object : SimpleCallback() {
            })
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(dialog)

        fragment1 = UserDataFragment3()

        fragment2 = UserDynamicFragment3()



        // fragments has a non-null initializer, so these checks always pass. Insertion order fixes
        // the pages: 0 is profile data, 1 is posts.
        if (fragments != null) {
            fragments!!.add(fragment1!!)
        }
        if (fragments != null) {
            fragments!!.add(fragment2!!)
        }
        val adapter = MyPagerAdapter(supportFragmentManager)
        viewpager.adapter = adapter

        // setupWithViewPager rebuilds the tabs from the adapter, which has no page titles, so the
        // texts are set afterwards by index.
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.setupWithViewPager(viewpager)

        tabLayout.getTabAt(0)?.setText("资料")
        tabLayout.getTabAt(1)?.setText("动态")
        // A limit of 2 keeps both pages alive, so fragment2 stays created when updata runs.
        viewpager.setOffscreenPageLimit(2)
        tabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            // Selecting position 1 refreshes the posts fragment; other positions are only
            // recorded.
            override fun onTabSelected(tab: TabLayout.Tab) {
                num1=tab.position
                setNewData()
            }

        })






    }
    /**
     * Fetches this member's base info; the result is delivered to setData2.
     */
    override fun start() {
        var params = HttpParams()
        val user = LoginUtils.getUser()
        params.put("token", user?.getToken())
        params.put("member_id", member_id)
        mPresenter.getData2("/Api/Index/getServerBase", params)
    }

    val fragments: MutableList<Fragment>? = ArrayList()
    var member_id: String = "0"
    private var fragment1: UserDataFragment3? = null
    private var fragment2: UserDynamicFragment3? = null

    private fun setNewData() {
        if (num1==1) {
            fragment2?.updata()
        }
    }

    /**
     * Serves the fragments list by index, so the list must be filled before the adapter is set.
     */
    inner class MyPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }

        override fun getCount(): Int {
            return fragments!!.size
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //解绑定
        mPresenter.detachView()
    }

    override fun layoutId(): Int {
        return R.layout.activity_server2_info
    }

    /**
     * Only a nonzero size changes the label, e.g. 5 gives "动态5". Exceptions are swallowed.
     */
    fun setSiZe(size: Int) {
        try {
            if (size!=0) {
                tabLayout.getTabAt(1)?.setText("动态" + size)
            }
        } catch (e: Exception) {
        }
    }
    /**
     * Appends circleNum as given, including "0".
     */
    fun setNum(circleNum: String) {
        try {
            tabLayout.getTabAt(1)?.setText("动态" + circleNum)
        } catch (e: Exception) {
        }
    }
}
