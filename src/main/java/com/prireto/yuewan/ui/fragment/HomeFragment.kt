/*
 * Shows the home screen: two swipeable tabs of user lists, plus a filter dialog for sex and region
 * whose choice is pushed to both tabs. initView attaches the presenter and registers with
 * EventBus, and onDestroy undoes both; lazyLoad wires every click handler and builds the pager.
 * Each filter setting is kept twice: the working value the dialog edits, and the confirmed "old"
 * value that Cancel goes back to. Presenter replies open other activities depending on the server
 * flag the user has.
 */
package com.prireto.yuewan.ui.fragment

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.UserInfo3Bean
import com.prireto.yuewan.mvp.contract.HomeContract
import com.prireto.yuewan.mvp.presenter.HomePresenter
import com.prireto.yuewan.ui.activity.CityActivity
import com.prireto.yuewan.ui.activity.JoinServiceActivity
import com.prireto.yuewan.ui.activity.MainActivity
import com.prireto.yuewan.ui.activity.MainActivity2
import com.prireto.yuewan.ui.activity.OneKeyActivity
import com.prireto.yuewan.ui.activity.SearchActivity
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.eventBus.Event2
import com.google.android.material.tabs.TabLayout
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class HomeFragment : BaseFragment(), HomeContract.View {
    private var fragment1: HomeRecommendFragment? = null
    private var fragment2: HomeNewFragment? = null
    var num1: Int = 0
    /**
     * Created on first access, which is in initView; requireActivity throws if that happens before
     * the fragment is attached.
     */
    private val mPresenter by lazy { HomePresenter(requireActivity()) }

    override fun setData(info: UserInfo3Bean) {
        info.apply {
            // If the flag is "1", the app opens MainActivity2, stores serve = 1 and finishes the
            // host activity; any other value opens JoinServiceActivity and keeps the host.
            if (is_server == "1") {
                requireActivity().startActivity<MainActivity2>()
                PreferenceUtils.putInt("serve", 1)
                activity?.finish()
            } else {
                requireActivity().startActivity<JoinServiceActivity>()

            }
        }
    }

    /**
     * The string argument is ignored; any reply here just opens OneKeyActivity.
     */
    override fun setData2(info: String) {
        requireActivity().startActivity<OneKeyActivity>()
    }

    override fun setError() {
    }

    override fun initView() {
        mPresenter.attachView(this)
        EventBus.getDefault().register(this)
    }

    override fun lazyLoad() {
        // Throws ClassCastException unless the host is MainActivity; its area_name is the region
        // label Cancel falls back to.
        val activity1 = activity as MainActivity
        PreferenceUtils.getString("serve2")

        // Cancel: restore the filter values that were last confirmed
        cancle.onClick {
            dialog.visibility = View.GONE
            if (sex1Old == 1) {
                man.textColor = Color.parseColor("#ff6a88")
                woman.textColor = Color.parseColor("#666666")
                man.backgroundResource = R.drawable.bg_e4
                woman.backgroundResource = R.drawable.bg_4f3

            } else {
                man.textColor = Color.parseColor("#666666")
                woman.textColor = Color.parseColor("#ff6a88")
                woman.backgroundResource = R.drawable.bg_e4
                man.backgroundResource = R.drawable.bg_4f3

            }
            sex1 = sex1Old
            region_id = region_oldid
            region_name = region_oldname
            // An empty confirmed region means none was ever confirmed, so the label goes back to
            // the host's area name.
            if (region_oldname.isBlank()) {
                adr.text = activity1.area_name
            } else {
                adr.text = region_oldname
            }

        }
        login.onClick {
            requireActivity().startActivity<MainActivity2>()
            PreferenceUtils.putInt("serve11", 1)
            PreferenceUtils.putInt("serve", 1)
        }
        bill.onClick {
            val params = HttpParams().apply {
                put("token", LoginUtils.getUser()?.token)
            }
            mPresenter.getData2("/Api/Requests/beforeAddRequest", params)
        }
        seach.onClick {
            requireActivity().startActivity<SearchActivity>()
        }
        dialog.onClick {
            dialog.visibility = View.GONE
        }
        // Confirm: apply the chosen filter to both tabs and remember it
        confrim.onClick {
            dialog.visibility = View.GONE
            fragment1?.setSex(sex1)
            fragment2?.setSex(sex1)
            sex1Old = sex1
            region_oldid = region_id
            region_oldname = region_name
            fragment1?.setRegion_id(region_id)
            fragment2?.setRegion_id(region_id)
            setNewData()
        }
        // adr and ct open the same city picker with the same request code 55, so either one leads
        // to the same result.
        adr.onClick {
            startActivityForResult(
                requireActivity().intentFor<CityActivity>()
                ,
                55
            )
        }

        ct.onClick {
            startActivityForResult(
                requireActivity().intentFor<CityActivity>()
                ,
                55
            )
        }
        // This stored address is only the first label; setCity or Cancel replace it later.
        val address = PreferenceUtils.getString("address")
        adr.text = address
        sizer.onClick {
            dialog.visibility = View.VISIBLE
        }

        // The filter starts on the other sex: a user whose sex is "1" gets 2 (woman button
        // highlighted), anyone else gets 1 (man button).
        if (LoginUtils.getUser()?.sex == "1") {
            sex1 = 2
            sex1Old = 2
            man.textColor = Color.parseColor("#666666")
            woman.textColor = Color.parseColor("#ff6a88")
            woman.backgroundResource = R.drawable.bg_e4
            man.backgroundResource = R.drawable.bg_4f3

        } else {
            sex1 = 1
            man.textColor = Color.parseColor("#ff6a88")
            woman.textColor = Color.parseColor("#666666")
            man.backgroundResource = R.drawable.bg_e4
            woman.backgroundResource = R.drawable.bg_4f3
        }

        // The man and woman buttons only change the working sex1 and the highlight; the tabs see
        // nothing until Confirm.
        man.onClick {

            sex1 = 1
            man.textColor = Color.parseColor("#ff6a88")
            woman.textColor = Color.parseColor("#666666")
            man.backgroundResource = R.drawable.bg_e4
            woman.backgroundResource = R.drawable.bg_4f3
        }
        woman.onClick {
            sex1 = 2
            man.textColor = Color.parseColor("#666666")
            woman.textColor = Color.parseColor("#ff6a88")
            woman.backgroundResource = R.drawable.bg_e4
            man.backgroundResource = R.drawable.bg_4f3
        }
        fragment1 = HomeRecommendFragment()
        fragment2 = HomeNewFragment()
        fragments?.add(fragment1!!)
        fragments?.add(fragment2!!)
        // Pages come from the fragments list, so it must hold both pages before the adapter is
        // attached.
        val adapter = MyPagerAdapter(activity?.supportFragmentManager)
        viewpager.adapter = adapter
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        // setupWithViewPager rebuilds the tabs from the adapter, and this adapter gives no page
        // titles, so the texts have to be set after this call.
        tabLayout.setupWithViewPager(viewpager)
        tabLayout.getTabAt(0)?.setText("推荐")
        tabLayout.getTabAt(1)?.setText("新人")
        // With both pages kept alive, setSex and setRegion_id from Confirm reach both fragments,
        // not just the visible one.
        viewpager.offscreenPageLimit = 2
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {

                // num1 records the visible page, so setNewData refreshes the tab just switched to
                // with the current filter.
                num1 = tab.position
                setNewData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Only the visible tab is refreshed: 0 means the recommend page, and any other value means the
     * second page.
     */
    private fun setNewData() {
        if (num1 == 0) {
            fragment1?.update()
        } else fragment2?.update()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register in initView, and detachView balances attachView.
        EventBus.getDefault().unregister(this)
        mPresenter.detachView()
    }

    /**
     * Lets outside code refresh whichever tab is showing.
     */
    fun update() {
        setNewData()
    }

    /**
     * sex1 uses 1 for the man button and 2 for the woman button; sex1Old is the last confirmed
     * value.
     */
    private var sex1 = 1
    private var sex1Old = 1
    /**
     * region_id and region_name are what the city picker last set; the "old" pair holds what was
     * confirmed.
     */
    private var region_id = ""
    private var region_oldid = ""
    var region_name = ""
    private var region_oldname = ""

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event2) {

    }

    /**
     * Index 0 is the recommend page and index 1 is the new page, matching the tab positions.
     */
    val fragments: MutableList<Fragment>? = ArrayList<Fragment>()
    /**
     * fm!! throws if the fragment has no activity when the adapter is built.
     */
    inner class MyPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }

        override fun getCount(): Int {
            return fragments!!.size
        }

        // A page restored by its tag is reused instead of getItem's, so fragment1 and fragment2
        // are pointed at the pages the pager really shows.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = super.instantiateItem(container, position)
            if (position == 0) fragment1 = page as HomeRecommendFragment else fragment2 = page as HomeNewFragment
            return page
        }

    }

    /**
     * This changes only the working region and label; the tabs get the new region only after
     * Confirm, and Cancel goes back to the confirmed one.
     */
    fun setCity(regionName: String, regionId: String) {
        this.region_id = regionId
        this.region_name = regionName
        adr.text = regionName

    }
}
