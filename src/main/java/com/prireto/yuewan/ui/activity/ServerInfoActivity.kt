/*
 * Shows a two-page pager holding a video fragment at index 0 and a dynamic fragment at index 1.
 * The presenter is created and attached during construction and detached in onDestroy. start()
 * builds both fragments into the shared fragments list, which MyPagerAdapter reads for every page
 * and count lookup. Video playback goes through JZVideoPlayer, which gets the first chance at back
 * presses and has all videos released on pause.
 */
package com.prireto.yuewan.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import cn.jzvd.JZVideoPlayer
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.ServerInfoContract
import com.prireto.yuewan.mvp.presenter.ServerInfoPresenter
import com.prireto.yuewan.ui.fragment.ServerDynamicFragment
import com.prireto.yuewan.ui.fragment.ServerVideoFragment
import kotlinx.android.synthetic.main.activity_server_info.*

class ServerInfoActivity : BaseActivity(), ServerInfoContract.View {

    private val mPresenter by lazy { ServerInfoPresenter(this) }

    private var fragment1: ServerVideoFragment? = null
    private var fragment2: ServerDynamicFragment? = null

    override fun setData(info: String) {

    }

    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_server_info
    }

    // Shared with MyPagerAdapter, where list order is page order; nullable, so the adapter unwraps
    // it with !!.
    val fragments: MutableList<Fragment>? = ArrayList()

    override fun start() {
        var adapter = MyPagerAdapter(supportFragmentManager)

        fragment1 = ServerVideoFragment()
        fragment2 = ServerDynamicFragment()
        fragments?.add(fragment1!!)
        fragments?.add(fragment2!!)
        // The adapter reads the list on each call, so it can be created before the adds, but it is
        // attached only after both fragments are in, giving a count of 2.
        viewpager2.adapter = adapter
    }

    override fun initView() {

    }


    override fun onBackPressed() {
        // backPress() returns true when the player handled the press itself, so the activity stays
        // open.
        if (JZVideoPlayer.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Stops and releases every player once the activity leaves the foreground.
        JZVideoPlayer.releaseAllVideos()
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


    override fun initData() {
    }

    inner class MyPagerAdapter(fm: FragmentManager?) :
        FragmentPagerAdapter(fm!!) {

        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }

        override fun getCount(): Int {
            return fragments!!.size
        }
    }

    // Passes the size on to the dynamic fragment, if it has been created
    fun setSiZe(size: Int) {
        fragment2?.setSize(size)
    }
}
