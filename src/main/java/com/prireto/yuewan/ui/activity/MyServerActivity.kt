/*
 * Shows a two-tab pager screen: a ViewPager holding a data fragment and a dynamics fragment, with
 * a title bar whose text is the stored nickname, a back button and an edit button that opens
 * EditServerActivity. initView fills the shared fragments list before building MyPagerAdapter,
 * which reads that same list for its pages and count. The presenter is attached while the activity
 * is constructed and detached in onDestroy. setSiZe and setNum let other code append a count to
 * the second tab's title.
 */
package com.prireto.yuewan.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.MyServerContract
import com.prireto.yuewan.mvp.presenter.MyServerPresenter
import com.prireto.yuewan.ui.fragment.UserDataFragment2
import com.prireto.yuewan.ui.fragment.UserDynamicFragment22
import com.prireto.yuewan.util.PreferenceUtils
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_my_server.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 技能 - 编辑信息
 **/
class MyServerActivity : BaseActivity(), MyServerContract.View {


    private var fragment1: UserDataFragment2? = null
    private var fragment2: UserDynamicFragment22? = null


    //V层与P层进行绑定
    private val mPresenter by lazy {
        MyServerPresenter(this)
    }

    /**
     * Reading mPresenter here forces the lazy presenter to be built and attached during
     * construction, before layoutId or initView run.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_my_server
    }

    override fun initData() {
    }

    override fun start() {

    }

    /**
     * Shared with MyPagerAdapter: index 0 is the data page, index 1 the dynamics page, and the
     * adapter's count is this list's size.
     */
    val fragments: MutableList<Fragment>? = ArrayList()


    override fun initView() {
        //返回按钮的监听
        iv_left.onClick {
            finish()
        }
        tv_title.text = PreferenceUtils.getString("nick_name")
        iv_setting.setImageResource(R.mipmap.nav_info_ico_edit)
        //编辑按钮的监听
        iv_setting.onClick {
            startActivity<EditServerActivity>()
        }

        // Both fragments must be in the list before the adapter is set, since the pager asks for
        // getCount and getItem right away.
        fragment1 = UserDataFragment2()
        fragment2 = UserDynamicFragment22()

        fragments?.add(fragment1!!)

        fragments?.add(fragment2!!)
        val adapter = MyPagerAdapter(supportFragmentManager)
        viewpager.adapter = adapter

        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        // setupWithViewPager rebuilds the tabs from the adapter's pages, and the adapter gives no
        // page titles, so the titles are set on the next lines, after this call.
        tabLayout.setupWithViewPager(viewpager)

        tabLayout.getTabAt(0)?.text = "资料"
        tabLayout.getTabAt(1)?.text = "动态"

        // A limit of 2 keeps both pages alive while the other is shown.
        viewpager.offscreenPageLimit = 2


        // Tab 选项卡
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {

            }
        })
    }


    //设置动态的数量

    fun setSiZe(size: Int) {
        // A size of 0 leaves the title as it is; size 3 makes it "动态3".
        if (size != 0) {
            try {
                tabLayout.getTabAt(1)?.text = "动态" + size
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Unlike setSiZe, this always rewrites the title; an empty string gives plain "动态".
     */
    fun setNum(circleNum: String) {
        try {
            tabLayout.getTabAt(1)?.text = "动态" + circleNum
        } catch (e: Exception) {

        }
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * The fragment manager is forced non-null with !!, so a null argument throws here.
     */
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
}
