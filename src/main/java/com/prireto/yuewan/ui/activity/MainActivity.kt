/*
 * Hosts the four main tabs as fragments declared in the layout, showing one and hiding the rest,
 * and keeps the message badge on the tab bar in step. start turns on message notifications, starts
 * a Baidu location fix and asks for the unread notice counts. The first fix with a city is stored
 * in preferences and sent to Api/Index/getCityCode, whose answer sets area_id. The badge follows
 * getMessageStatistics through setData2 and the events 666 and 88, and returning to the screen
 * reloads the current tab and the counts.
 */
package com.prireto.yuewan.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.CityBean
import com.prireto.yuewan.bean.MessageBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback3
import com.prireto.yuewan.huanxin.ConversationListFragment
import com.prireto.yuewan.huanxin.DemoHelper
import com.prireto.yuewan.mvp.contract.MainContract
import com.prireto.yuewan.mvp.presenter.MainPresenter
import com.prireto.yuewan.ui.fragment.HomeFragment
import com.prireto.yuewan.ui.fragment.MineFragment
import com.prireto.yuewan.ui.fragment.ShoppingCartFragment
import com.prireto.yuewan.ui.fragment.TagAliasOperatorHelper
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.NativeTabButton
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.StringUrlUtils
import com.prireto.yuewan.util.eventBus.Event
import com.hyphenate.chat.EMClient
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *主界面 (customer): home, dynamics, messages and mine tabs
 */
class MainActivity : BaseActivity(), MainContract.View {
    private var fragment: ShoppingCartFragment? = null
    private var homeFragment: HomeFragment? = null
    private var findFragment: ConversationListFragment? = null
    private var meFragment: MineFragment? = null

    /**
     * The badge shows while system messages, order messages or chat messages are unread.
     */
    override fun setData2(info: MessageBean) {
        // For example system_count "0", order_count "2" and no unread chat shows the badge; all
        // three at 0 hides it.
        if (Integer.parseInt(info.system_count) > 0 || Integer.parseInt(info.order_count) > 0
            || EMClient.getInstance().chatManager().getUnreadMessageCount() > 0)
            unread_msg_number22.visibility = View.VISIBLE
        else
            unread_msg_number22.visibility = View.GONE
    }

    override fun setData(info: CityBean) {
    }

    override fun setData(info: String) {
    }

    private val mPresenter: MainPresenter by lazy {
        MainPresenter(this)
    }

    /**
     * Index of the tab on screen, set by setFragmentShow and read by onRestart.
     */
    private var state = 0
    var mLocClient: LocationClient? = null
    /**
     * One listener instance, registered with the location client in start.
     */
    private var myListener = MyLocationListenner()
    /**
     * Default city until a location fix with a city arrives.
     */
    var area_name = "郑州市"
    /** Region of the located city; the home tabs read it as area_id and as getArea_id(). */
    @JvmField var area_id = ""
    fun getArea_id() = area_id

    /**
     * Index 0..3 is the same tab in the buttons, fragments, icons and titles.
     */
    private val mTabButtons = arrayOfNulls<NativeTabButton>(4)
    /**
     * Filled by initView from the fragments in the layout; setFragmentShow needs all four set.
     */
    private val mFragments = arrayOfNulls<Fragment>(4)

    private val checkImage = intArrayOf(
        R.mipmap.tabbar_icon_home_s,
        R.mipmap.tabbar_icon_active_s,
        R.mipmap.tabbar_icon_message_s,
        R.mipmap.tabbar_icon_me_s
    )
    private val unCheckImage = intArrayOf(
        R.mipmap.tabbar_icon_home_n,
        R.mipmap.tabbar_icon_active_n,
        R.mipmap.tabbar_icon_message_n,
        R.mipmap.tabbar_icon_me_n
    )

    private val title = intArrayOf(
        R.string.my_index1,
        R.string.my_index2,
        R.string.my_index3,
        R.string.my_index6
    )

    override fun layoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        // The casts expect these layout ids to hold exactly these fragment types.
        homeFragment = supportFragmentManager.findFragmentById(R.id.fm_home) as HomeFragment
        fragment = supportFragmentManager.findFragmentById(R.id.fm_found) as ShoppingCartFragment
        findFragment = supportFragmentManager.findFragmentById(R.id.fm_find) as ConversationListFragment
        meFragment = supportFragmentManager.findFragmentById(R.id.fm_me) as MineFragment
        mFragments[0] = homeFragment
        mFragments[1] = fragment
        mFragments[2] = findFragment
        mFragments[3] = meFragment

        mTabButtons[0] = tab_home
        mTabButtons[1] = tab_mes
        mTabButtons[2] = tab_order
        mTabButtons[3] = tab_me
    }

    override fun initData() {
        for (i in mTabButtons.indices) {
            mTabButtons[i]?.setTitle(getString(title[i]))
            mTabButtons[i]?.setIndex(i)
            mTabButtons[i]?.setSelectedImage(resources.getDrawable(checkImage[i]))
            mTabButtons[i]?.setUnselectedImage(resources.getDrawable(unCheckImage[i]))
        }
        // Tab 0 is shown first, with its button marked.
        setFragmentShow(0)
        // The push alias is the user id, as in MainActivity2.
        if (LoginUtils.isLogin()) {
            val tagAliasBean = TagAliasOperatorHelper.TagAliasBean()
            tagAliasBean.action = 2
            tagAliasBean.alias = LoginUtils.getUser()?.id!!
            tagAliasBean.isAliasAction = true
            TagAliasOperatorHelper.getInstance().handleAction(applicationContext, 2, tagAliasBean)
        }
    }

    init {
        // Runs during construction after mPresenter is declared above, so the lazy presenter is
        // created and attached before any lifecycle callback.
        mPresenter.attachView(this)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the location client as well when the screen closes before a fix with a city came
        // in.
        mLocClient?.stop()
        mPresenter.detachView()
    }

    inner class MyLocationListenner : BDLocationListener {
        /**
         * The first fix with a city is saved and its region asked for; the client then stops.
         */
        override fun onReceiveLocation(location: BDLocation?) {
            // Fixes without a city are ignored, and the client keeps running until one has it.
            if (location != null && !location.city.isNullOrEmpty()) {
                // The field and preference writes and the request go through runOnUiThread, so
                // they happen on the main thread whatever thread delivers the fix.
                runOnUiThread {
                    area_name = location.city
                    PreferenceUtils.putString("lat", location.latitude.toString())
                    PreferenceUtils.putString("lng", location.longitude.toString())
                    PreferenceUtils.putString("address", location.city)
                    getNet2(location.city, location.latitude.toString(), location.longitude.toString())
                }
                // Stopping after the first usable fix means area_id is looked up once per start.
                mLocClient?.stop()
            }
        }
    }

    /**
     * Sends the city name, and the coordinates when given, to Api/Index/getCityCode; the answer
     * only updates area_id.
     */
    fun getNet2(str: String, lat: String?, lng: String?) {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("city_name", str)
        // lat and lng are sent only together, and only when lat is present.
        if (!lat.isNullOrEmpty()) {
            params.put("lat", lat)
            params.put("lng", lng)
        }
        OkGo.post<BaseResponse<CityBean>>(StringUrlUtils.addString("Api/Index/getCityCode"))
            .tag(this@MainActivity)
            .params(params).execute(object :
                JsonCallback3<BaseResponse<CityBean>>(this@MainActivity, false) {
                override fun onSuccess(success: BaseResponse<CityBean>?) {
                    // A reply without data leaves area_id as it was, empty before the first
                    // answer.
                    success?.data?.let { area_id = it.area_id }
                }
            })
    }

    override fun start() {
        // Message notifications are switched on again at every start.
        DemoHelper.getInstance().getModel().setSettingMsgNotification(true)
        mLocClient = LocationClient(this)
        mLocClient?.registerLocationListener(myListener)
        val option = LocationClientOption()
        // addrType "all" makes the fix carry address fields, which the listener needs for the
        // city; bd09ll asks for Baidu latitude/longitude coordinates.
        option.setAddrType("all")
        option.isOpenGps = true
        option.setCoorType("bd09ll")
        mLocClient?.locOption = option
        mLocClient?.start()
        mLocClient?.requestLocation()
        getNet()
    }

    /**
     * 获得消息总数
     */
    private fun getNet() {
        // Same request as ConversationListFragment.update; the answer arrives at setData2 and
        // drives the badge.
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("msg_type", PreferenceUtils.getIntDefault("serve11", 0))
        mPresenter.getData3("Api/User/getMessageStatistics", params)
    }

    /**
     * 显示切换页面: shows fragment [which] (0..3), hides the others and marks its button.
     */
    fun setFragmentShow(which: Int) {
        // Every fragment slot must be filled (!!), so this needs initView first, and which must be
        // 0..3.
        supportFragmentManager.beginTransaction().hide(mFragments[0]!!).hide(mFragments[1]!!)
            .hide(mFragments[2]!!).hide(mFragments[3]!!).show(mFragments[which]!!).commit()
        for (button in mTabButtons) button?.setSelectedButton(false)
        mTabButtons[which]!!.setSelectedButton(true)
        state = which
        // The messages and mine tabs reload on every switch; the home and dynamics tabs keep their
        // content.
        when (state) {
            2 -> findFragment?.update()
            3 -> meFragment?.getInfo()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Returning from another activity reloads only the visible tab, then the badge counts.
        when (state) {
            0 -> homeFragment?.update()
            1 -> fragment?.getInfo()
            2 -> findFragment?.update()
            3 -> meFragment?.getInfo()
        }
        getNet()
    }

    /**
     * CityActivity answers HomeFragment's city pick with result code 55.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other results go on to super unchanged; a missing extra becomes an empty string.
        if (resultCode == 55 && data != null) {
            homeFragment?.setCity(data.getStringExtra("region_name") ?: "", data.getStringExtra("region_id") ?: "")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        // 666 (new chat message) shows the badge, 88 hides it.
        if (messageEvent.code == 666) {
            unread_msg_number22.visibility = View.VISIBLE
        }
        if (messageEvent.code == 88) {
            unread_msg_number22.visibility = View.GONE
        }
    }

    private var touchTime: Long = 0
    private val waitTime = 2000L

    /**
     * A second back press within 2 s exits.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // touchTime starts at 0, so the first press always shows the toast; presses at t and
        // t+1500 ms exit, while presses at t and t+2500 ms toast again and restart the wait.
        if ((currentTime - touchTime) >= waitTime) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
            touchTime = currentTime
        } else {
            super.onBackPressed()
        }
    }
}
