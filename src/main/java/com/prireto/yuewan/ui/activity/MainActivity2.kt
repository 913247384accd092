package com.prireto.yuewan.ui.activity

import android.Manifest
import android.content.Intent
import android.util.Log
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
import com.prireto.yuewan.huanxin.DemoModel
import com.prireto.yuewan.mvp.contract.MainContract
import com.prireto.yuewan.mvp.presenter.MainPresenter
import com.prireto.yuewan.ui.fragment.Home2Fragment
import com.prireto.yuewan.ui.fragment.Mine2Fragment
import com.prireto.yuewan.ui.fragment.ShoppingCartFragment
import com.prireto.yuewan.ui.fragment.TagAliasOperatorHelper
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.NativeTabButton2
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.StringUrlUtils
import com.prireto.yuewan.util.eventBus.Event
import com.hyphenate.chat.EMClient
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_main2.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *主界面
 */
class MainActivity2 : BaseActivity(), MainContract.View {
    private var fragment: ShoppingCartFragment? = null
    private var homeFragment: Home2Fragment? = null
    private var findFragment: ConversationListFragment? = null
    private var meFragment: Mine2Fragment? = null
    private var sta_fb = 0
    private var i = 0
    /**
     * The badge is shown if the system count, the order count or the chat unread count is above
     * zero. Integer.parseInt throws NumberFormatException if either count is null or not numeric.
     */
    override fun setData2(info: MessageBean) {
        val system_count = info.system_count
        val order_count = info.order_count
        if (Integer.parseInt(system_count) > 0) {
            unread_msg_number22.visibility = View.VISIBLE
        } else {
            if (Integer.parseInt(order_count) > 0) {
                unread_msg_number22.visibility = View.VISIBLE
            } else {
                unread_msg_number22.visibility = View.GONE
                if (EMClient.getInstance().chatManager().getUnreadMessageCount() > 0)
                    unread_msg_number22.visibility = View.VISIBLE //红点显示
                else
                    unread_msg_number22.visibility = View.GONE //隐藏小红点
            }
        }
    }

    override fun setData(info: CityBean) {

    }

    private val mPresenter: MainPresenter by lazy {
        MainPresenter(this)
    }

    private var state = 0
    private var sequence = 1
    var mLocClient: LocationClient? = null
    private var myListener = MyLocationListenner()
    var area_name = "郑州市"

    /**
     * The tab buttons, fragments, both icon arrays and titles are parallel: index 0..3 is the same
     * tab in each.
     */
    private val mTabButtons = arrayOfNulls<NativeTabButton2>(4)
    private val mFragments = arrayOfNulls<Fragment>(4)

    // 选中icon图标
    private val checkImage = intArrayOf(
        R.mipmap.tabbar_icon_home_s,
        R.mipmap.tabbar_icon_active_s,
        R.mipmap.tabbar_icon_message_s,
        R.mipmap.tabbar_icon_me_s
    )
    // 未选中icon图标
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
        return R.layout.activity_main2
    }

    override fun initView() {
        fragment = supportFragmentManager.findFragmentById(R.id.fm_found) as ShoppingCartFragment
        homeFragment =
            supportFragmentManager.findFragmentById(R.id.fm_home) as Home2Fragment   //fragmentManager查找已经存在的Fragment
        meFragment = supportFragmentManager.findFragmentById(R.id.fm_me) as Mine2Fragment
        findFragment =
            supportFragmentManager.findFragmentById(R.id.fm_find) as ConversationListFragment
        mFragments[0] = homeFragment
        mFragments[1] = fragment  //商城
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
            mTabButtons[i]?.setSelectedImage(resources.getDrawable(checkImage[i]))  //选中状态图标
            mTabButtons[i]?.setUnselectedImage(resources.getDrawable(unCheckImage[i])) //未选中图标
        }

        // i is 0 here. If showing that tab throws, for example because the index is out of range,
        // the first tab is shown instead.
        try {
            setFragmentShow(i)
        } catch (e: Exception) {
            setFragmentShow(0)
        }

        if (LoginUtils.isLogin()) {
            //注册成功后设置别名
            val user = LoginUtils.getUser()
            // Throws if the user or its id is null, even when logged in.
            setAlias(user?.id!!)
        }

    }

    private fun setAlias(alis: String) {
        val tagAliasBean = TagAliasOperatorHelper.TagAliasBean()
        tagAliasBean.action = 2
        // Raised before each call, so every alias request gets a new sequence number, starting at
        // 2.
        sequence++
        tagAliasBean.alias = alis
        tagAliasBean.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(applicationContext, sequence, tagAliasBean)
    }

    /**
     * Runs during construction, so the lazy presenter is created and attached before any lifecycle
     * callback.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops location updates so no fix arrives after the activity is gone.
        if (mLocClient != null) {
            mLocClient!!.stop();
        }
        mPresenter.detachView()
    }

    inner class MyLocationListenner : BDLocationListener {
        /**
         * Only a fix with a non-empty city is used. The client is then stopped, so one start gives
         * at most one saved location and one city request.
         */
        override fun onReceiveLocation(location: BDLocation?) {
            //Receive Location
            if (location != null) {
                if (!location.city.isNullOrEmpty()) {
                    // Saving the location and sending the request are posted to the main thread.
                    runOnUiThread(java.lang.Runnable {
                        area_name = location.city
                        PreferenceUtils.putString("lat", location.latitude.toString())
                        PreferenceUtils.putString("lng", location.longitude.toString())
                        PreferenceUtils.putString("address", location.city)
                        getNet2(
                            location.city,
                            location.latitude.toString(),
                            location.longitude.toString()
                        )
                        Log.e("MainActivity", location.latitude.toString())
                    })
                    mLocClient?.stop()
                }
            }
        }
    }

    fun getNet2(
        str: String, lat: String?, lng: String?
    ) {
        val params = HttpParams()
        val user = LoginUtils.getUser()
        params.put("token", user?.token)
        params.put("city_name", str)
        // lat and lng are sent together only when lat is non-empty; lng is not checked separately.
        if (!lat.isNullOrEmpty()) {
            params.put("lat", lat)
            params.put("lng", lng)
        }
        OkGo.post<BaseResponse<CityBean>>(
            StringUrlUtils.addString(
                "Api/Index/getCityCode"
            )
        ).tag(this@MainActivity2)
            .params(params).execute(object :
                JsonCallback3<BaseResponse<CityBean>>(this@MainActivity2, false) {
                override fun onSuccess(success: BaseResponse<CityBean>?) {
                    // Shows the area_name current when the reply arrives, which may differ from
                    // the city sent. The !! throws if data or area_id is missing.
                    val area_id = success?.data?.area_id!!
                    homeFragment?.setText22(area_name, area_id)
                }
            })
    }

    override fun start() {
        val demoHelper: DemoHelper = DemoHelper.getInstance()
        val demoModel: DemoModel = demoHelper.getModel()
        demoModel.setSettingMsgNotification(true)

        //定位服务
        mLocClient = LocationClient(this)
        mLocClient?.registerLocationListener(myListener);
        val option = LocationClientOption();
        option.setAddrType("all");
        option.isOpenGps = true;
        // Coordinates come back in bd09ll, and those values are what is saved and sent as lat and
        // lng.
        option.setCoorType("bd09ll");
        mLocClient?.locOption = option
        mLocClient?.start();
        mLocClient?.requestLocation();
        getNet()
    }

    /**
     * 获得消息总数
     */
    private fun getNet() {
        val str = PreferenceUtils.getIntDefault("serve11", 0)
        val params = HttpParams()
        val user = LoginUtils.getUser()
        params.put("token", user?.token)
        params.put("msg_type", str)
        mPresenter.getData3("Api/User/getMessageStatistics", params)
    }

    override fun setData(info: String) {
    }


    /**
     * 显示切换页面
     */
    fun setFragmentShow(which: Int) {
        // Hides all four fragments and shows only the chosen one in a single transaction. All four
        // must be non-null, so initView has to run first, and which must be 0..3.
        supportFragmentManager.beginTransaction().hide(mFragments[0]!!).hide(mFragments[1]!!)
            .hide(mFragments[2]!!).hide(mFragments[3]!!).show(mFragments[which]!!).commit()
        // 设置false,表示所有的按钮都不是默认选择
        mTabButtons[0]?.setSelectedButton(false)
        mTabButtons[1]?.setSelectedButton(false)
        mTabButtons[2]?.setSelectedButton(false)
        mTabButtons[3]?.setSelectedButton(false)
        // 将指定位置的按钮, 设置为默认点中的状态
        mTabButtons[which]!!.setSelectedButton(true)
        // Stored so that onRestart refreshes whichever tab was last shown.
        state = which
        sta_fb = 0
        when (state) {
            2 -> findFragment?.update()
            3 -> meFragment?.getInfo()
        }
    }

    override fun onRestart() {
        super.onRestart()
        when (state) {
            0 -> homeFragment?.update()
            1 -> fragment?.getInfo()
            2 -> findFragment?.update()
            3 -> meFragment?.getInfo()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        // Event code 666 shows the badge and 88 hides it; other codes leave it unchanged.
        if (messageEvent.code == 666) {
            unread_msg_number22.visibility = View.VISIBLE
        }
        if (messageEvent.code == 88) {
            unread_msg_number22.visibility = View.GONE
        }
    }

    /**
     * 返回键退出逻辑
     */
    private var touchTime: Long = 0
    private val waitTime = 2000L

    /**
     * A second press within 2000 ms exits. For example, a press at 10000 shows the toast, and a
     * press at 11500 exits because 1500 < 2000. A press at 12500 would show the toast again and
     * reset the timer.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if ((currentTime - touchTime) >= waitTime) {
            val toast = Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT)
            toast.show()
            touchTime = currentTime
        } else {
            super.onBackPressed()
        }

    }

    internal var permission = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )


}
