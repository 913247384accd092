/*
 * Shows one member's profile as two swipeable pages: a video page first and an info page second,
 * built in start() and served from the shared fragments list by the inner adapter. initView reads
 * member_id, name and lt from the launching intent, and the presenter is attached at construction
 * and detached in onDestroy. The selected page index num1 drives the lifecycle hooks: onRestart
 * calls update and onPause calls update2 only while page 0 is showing. Videos are released on
 * pause and on destroy. Presenter callbacks store the block status in is_black and forward the
 * circle count to the info page.
 */
package com.prireto.yuewan.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.jzvd.JZVideoPlayer

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.UserProfilesContract
import com.prireto.yuewan.mvp.presenter.UserProfilesPresenter
import com.prireto.yuewan.ui.fragment.UserInfoFragment
import com.prireto.yuewan.ui.fragment.VideoFragment

import kotlinx.android.synthetic.main.activity_user_profiles.*

class UserProfilesActivity : BaseActivity(), UserProfilesContract.View {
    private val mPresenter: UserProfilesPresenter by lazy { UserProfilesPresenter(this) }

    // Touching the lazy presenter here creates it while the activity is being constructed, so the
    // view is attached before any lifecycle callback runs.
    init {
        mPresenter.attachView(this)
    }

    var member_id = ""
    // The JVM name member_id avoids a clash with the property's own generated getter, which is
    // also getMember_id.
    @JvmName("member_id") fun getMember_id() = member_id
    private var is_black = "0"

    fun is_black(): String {
        return is_black
    }

    fun set_black(is_black: String) {
        this.is_black = is_black
    }

    val fragments: MutableList<Fragment>? = ArrayList()
    private var fragment1: VideoFragment? = null
    private var fragment2: UserInfoFragment? = null
    var name = ""
    @JvmName("name") fun getName() = name
    var lt = 0
    @JvmName("lt") fun getLt() = lt
    override fun layoutId() = R.layout.activity_user_profiles
    override fun initData() {
    }

    override fun initView() {
        member_id = intent.getStringExtra("member_id")
        name = intent.getStringExtra("name")
        // lt falls back to 1 when the intent carries no such extra.
        lt = intent.getIntExtra("lt", 1)
    }

    override fun start() {
        val adapter = MyPagerAdapter(supportFragmentManager)
        fragment1 = VideoFragment()
        fragment2 = UserInfoFragment()
        // Insertion order fixes page indexes: 0 is the video page and 1 is the info page.
        fragments?.add(fragment1!!)
        fragments?.add(fragment2!!)
        viewpager2.adapter = adapter
        viewpager2.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Records the current page so that onRestart and onPause can tell whether the
                // video page is visible.
                num1 = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
    }

    inner class MyPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        override fun getCount(): Int {
            return fragments!!.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }
    }

    //定位
    var num1 = 0
    override fun onRestart() {
        super.onRestart()
        if (num1 == 0) {
            fragment1?.update()
        }
    }

    override fun onBackPressed() {
        // When the player consumes the back press itself and returns true, the activity stays
        // open.
        if (JZVideoPlayer.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        if (num1 == 0) {
            fragment1?.update2()
        }
        JZVideoPlayer.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        JZVideoPlayer.releaseAllVideos()
        mPresenter.detachView()
    }

    override fun setData(info: String) {

    }

    fun setSiZe(size: Int) {
    }

    fun setBlack(isBlack: String) {
        set_black(isBlack)
    }

    fun setNum(circleNum: String) {
        // Does nothing if start() has not yet created the info page.
        fragment2?.setNUm(circleNum)
    }
}
