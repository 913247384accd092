/*
 * Collects the details of an order request for one skill and submits it through BillPresenter. The
 * skill arrives as a HomeSortBean in the intent. A one-shot Baidu location fix supplies
 * coordinates, and the presenter fetches time and price options. Place, time, requirements and
 * price are picked in that order, each gated on the previous one, through a child screen and three
 * XPopup dialogs; up to two extra categories come back from ClassifyActivity. The submit button fd
 * is disabled while a request is pending and re-enabled on error, on cancelling the prepay dialog,
 * or when the activity restarts.
 */
package com.prireto.yuewan.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.SortAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.HomeSortBean
import com.prireto.yuewan.bean.NeedBean
import com.prireto.yuewan.bean.SortBean
import com.prireto.yuewan.bean.SucceedBean
import com.prireto.yuewan.bean.TimeBean
import com.prireto.yuewan.bean.TimeCheckBean
import com.prireto.yuewan.mvp.contract.BillContract
import com.prireto.yuewan.mvp.presenter.BillPresenter
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogMoreCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.NeedDialog
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.PriceDialog
import com.prireto.yuewan.util.TimeDialog
import com.prireto.yuewan.util.XImage
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_bill.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class BillActivity : BaseActivity(), BillContract.View {

    /**
     * Bound to rv in initView's companion initData; must be assigned there before onActivityResult
     * calls setNewData on it.
     */
    lateinit var adapter: SortAdapter
    /**
     * Chosen secondary categories; the add controls are hidden once it holds two, so the user can
     * pick at most two.
     */
    var list = ArrayList<SortBean>()
    /**
     * Replaced by the TimeDialog callback; a blank start blocks the requirements popup and
     * submission.
     */
    private var timeBean: TimeBean? = null
    private var dialog: PriceDialog? = null
    private var xDialog: BasePopupView? = null
    private var dialog3: NeedDialog? = null
    private var dialog4: TimeDialog? = null
    private var xDialog2: BasePopupView? = null
    private var xDialog3: BasePopupView? = null
    var bean: HomeSortBean? = null
    var needBean: NeedBean? = null

    /**
     * Comma-joined sort_ids of the chosen categories, rebuilt on each submit.
     */
    private var m_second_skill_id = ""

    /**
     * Filled from the address picker result; while empty, the time popup and submission are
     * refused.
     */
    private var m_shop_id = ""
    private var shop_name = ""
    var start_time = ""
    var duration_time = ""
    /**
     * Set only by PriceDialog; while blank, submission is refused.
     */
    private var request_price = ""
    var vip_rank = "0"
    var need_dk = "0"

    var mLocClient: LocationClient? = null
    private var myListener = MyLocationListenner()

    /**
     * Lazy, but the init block touches it, so the presenter is created and attached during
     * construction, before any lifecycle callback.
     */
    private val mPresenter by lazy { BillPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    /**
     * With is_pay 0 the deposit dialog is shown and the activity stays open; any other value jumps
     * straight to SelectTheUserActivity with the request_id and closes this screen.
     */
    override fun setData(info: SucceedBean) {
        if (info.is_pay == 0)
            getDialogDate2(info)
        else {
            startActivity<SelectTheUserActivity>("request_id" to info.request_id)
            finish()
        }
    }

    private fun getDialogDate2(desc: SucceedBean) {
        val customView = LayoutInflater.from(this).inflate(R.layout.item_customts_xd, null)
        val tvYes = customView.findViewById<TextView>(R.id.tv_yes)
        val tvNo = customView.findViewById<TextView>(R.id.tv_no)
        val tvDesc = customView.findViewById<TextView>(R.id.tv_desc)
        val tvCk = customView.findViewById<TextView>(R.id.tv_ck)

        // The percentage and amount both come from the server response.
        tvDesc.text = "首次发单只需预支付${desc.prepay_rate}%的订金订金可抵扣最终费用"
        tvYes.text = "预支付${desc.prepay_money}元"

        val dialog = AlertDialog.Builder(this).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(customView)

        tvCk.onClick {
            startActivity<VipCenterActivity>("bean" to desc)
        }

        tvYes.onClick {
            dialog.dismiss()
            startActivity<PayInvite2Activity>(
                "order_sn" to desc.order_sn,
                "ids" to desc.request_id.toString(),
                "type" to "0"
            )
            finish()
        }

        // Declining the deposit leaves the request screen open, so fd is re-enabled to allow
        // another submit.
        tvNo.onClick {
            dialog.dismiss()
            fd.isEnabled = true
        }
        // Outside touches do not close it, so the buttons are the intended way out.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Stores the lists returned by getSkillTime; vip_rank overwrites its default of "0".
     */
    override fun setData2(info: TimeCheckBean) {
        start_time1 = info.order_before_time
        intervalList = info.time_line
        priceList = info.money_line
        vip_rank = info.vip_rank
    }

    /**
     * Called by the presenter on a failed request, so the user can submit again.
     */
    override fun setError() {
        fd.isEnabled = true
    }

    /**
     * Runs when returning from another screen, such as the location settings opened by
     * getDialogDate, so GPS is re-checked then.
     */
    override fun onRestart() {
        super.onRestart()
        fd.isEnabled = true
        //定位是否开启
        val isOpen = checkGpsIsOpen()
        if (!isOpen) {
            getDialogDate()
        }
    }

    /**
     * Only the GPS provider is checked; network-based location alone counts as off.
     */
    private fun checkGpsIsOpen(): Boolean {
        val locationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Asks the user to turn on location: tes opens the system settings, no closes this activity.
     */
    private fun getDialogDate() {
        val customView = LayoutInflater.from(this).inflate(R.layout.item_customts6, null)
        val tvNo = customView.findViewById<TextView>(R.id.tv_no)
        val tvTes = customView.findViewById<TextView>(R.id.tv_tes)

        val dialog = AlertDialog.Builder(this).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(customView)
        dialog.setCanceledOnTouchOutside(false)

        tvTes.onClick {
            dialog.dismiss()
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
        }
        tvNo.onClick {
            dialog.dismiss()
            finish()
        }
        dialog.show()
    }

    override fun layoutId(): Int = R.layout.activity_bill

    override fun initView() {
        iv_left2.onClick { finish() }

        // Hard cast: a missing or different extra throws here, and a null need_drink throws on the
        // next lines.
        bean = intent.getSerializableExtra("bean") as HomeSortBean
        name.text = bean?.name
        desc.text = bean?.desc
        need_dk = bean?.need_drink!!
        XImage.loadImage(iamge, bean?.banner, 1)
        //定位是否开启
        val isOpen = checkGpsIsOpen()
        if (!isOpen) {
            getDialogDate()
        }
    }

    /**
     * The location client stops itself in the listener after the first fix that has a city.
     */
    override fun initData() {
        mLocClient = LocationClient(this)
        mLocClient?.registerLocationListener(myListener)
        val option = LocationClientOption()
        option.setAddrType("all")//返回的定位结果包含地址信息
        option.isOpenGps = true//打开gps
        option.setCoorType("bd09ll")//返回的定位结果是百度经纬度
        mLocClient?.setLocOption(option)
        mLocClient?.start()
        mLocClient?.requestLocation()
        address.onClick {
            startActivityForResult<OrderAdrActivity>(199)
        }

        // The reminder dialog appears on focus only while the "tixing" preference is 0; its
        // confirm does nothing.
        shop_remark.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus && PreferenceUtils.getIntDefault("tixing", 0) == 0) {
                DialogUtils.newInstance().ShowSH(this, object : DialogCallBack {
                    override fun onConfirm() {

                    }
                })
            }
        }

        val map = HttpParams()
        map.put("token", LoginUtils.getUser()?.token)
        map.put("skill_id", bean?.id)
        // The response comes back in setData2.
        mPresenter.getData2("/Api/Index/getSkillTime", map)

        // Default requirements; TimeBean starts empty so a time must be chosen before
        // requirements.
        needBean = NeedBean("0", "0", "0", "1", "")
        timeBean = TimeBean("", "", "")
        var manager = LinearLayoutManager(this@BillActivity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv.layoutManager = manager
        adapter = SortAdapter(list)
        adapter.bindToRecyclerView(rv)

        // Removing a chip drops the list below two, so the add controls are shown again.
        adapter.setOnItemChildClickListener { adapter, view, i ->
            list.removeAt(i)
            mark.visibility = View.VISIBLE
            add.visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
        }

        // Passes the already chosen ids followed by the main skill id, e.g. list [5] with skill 12
        // gives "5,12"; with an empty list only the skill id is sent.
        add.onClick {
            var value = bean?.id
            if (list.size == 0) {
            } else if (list.size == 1) {
                value = list[0].sort_id + "," + bean?.id
            } else {
                value = list[0].sort_id + "," + list[1].sort_id + "," + bean?.id
            }
            startActivityForResult<ClassifyActivity>(99, "type" to 0, "second_skill_id" to value)
        }

        // Checks run in this order and only the first missing field is reported.
        fd.onClick {

            val content = shop_remark.text.toString()
            val desc = yq.text.toString()

            when {
                m_shop_id.isBlank() -> {
                    Toast.makeText(this@BillActivity, "地点不能为空", Toast.LENGTH_SHORT).show()
                }
                timeBean?.start.isNullOrBlank() -> {
                    Toast.makeText(this@BillActivity, "开始时间不能为空", Toast.LENGTH_SHORT).show()
                }
                desc.isBlank() -> {
                    Toast.makeText(this@BillActivity, "要求不能为空", Toast.LENGTH_SHORT).show()
                }
                timeBean?.interval.isNullOrBlank() -> {
                    Toast.makeText(this@BillActivity, "时长不能为空", Toast.LENGTH_SHORT).show()
                }
                request_price.isBlank() -> {
                    Toast.makeText(this@BillActivity, "价格不能为空", Toast.LENGTH_SHORT).show()
                }
                else -> {
                    // Prevents duplicate submits until setError, the dialog's no button or
                    // onRestart re-enable it.
                    fd.isEnabled = false
                    val map = HttpParams()
                    map.put("token", LoginUtils.getUser()?.token)
                    map.put("skill_id", bean?.id)
                    map.put("skill_name", bean?.name)
                    map.put("server_type", bean?.server_type)
                    map.put("shop_id", m_shop_id)
                    map.put("shop_name", shop_name)
                    // Coordinates come from the device location fix, not from the chosen place;
                    // they stay empty if no fix has arrived.
                    map.put("shop_lat", shop_lat)
                    map.put("shop_lng", shop_lng)
                    map.put("sex", needBean?.sex)
                    map.put("need_num", needBean?.need_num)
                    map.put("need_drink", needBean?.need_drink)
                    map.put("is_show", needBean?.is_show)
                    map.put("start_time", timeBean?.start)
                    map.put("duration_time", timeBean?.interval)
                    map.put("request_price", request_price)
                    map.put("start_time_format", timeBean?.desc)
                    if (!content.isNullOrBlank())
                        map.put("shop_remark", content)

                    // Sent only when categories were chosen, e.g. "5,7" for two.
                    if (list.size != 0) {
                        m_second_skill_id = if (list.size == 1) {
                            list[0].sort_id
                        } else {
                            list[0].sort_id + "," + list[1].sort_id
                        }
                        map.put("second_skill_id", m_second_skill_id)
                    }
                    mPresenter.getData("Api/Requests/addRequests", map)
                }
            }
        }
        time.onClick {
            // Time needs a place first.
            if (m_shop_id.isEmpty())
                Toast.makeText(this@BillActivity, "请先选择地点", Toast.LENGTH_SHORT).show()
            else {
                hideKeyboard(this@BillActivity)
                xDialog2?.show()
            }
        }

        price.onClick {
            // Price needs the requirements text to be filled.
            if (yq.text.toString().isEmpty()) {
                Toast.makeText(this@BillActivity, "请先选择要求", Toast.LENGTH_SHORT).show()
            } else {
                hideKeyboard(this@BillActivity)
                xDialog?.show()
            }
        }

        yq.onClick {
            // Requirements need a start time; setData refreshes the dialog each time it opens.
            if (timeBean?.start.isNullOrBlank()) {
                Toast.makeText(this@BillActivity, "请先选择时间", Toast.LENGTH_SHORT).show()
            } else {
                hideKeyboard(this@BillActivity)
                xDialog3?.show()
                dialog3?.setData()
            }
        }
        // Built after needBean is assigned above, since neeDialog dereferences it with !!.
        timeDialog()
        neeDialog()
        priceDialog()
    }

    var priceList = ArrayList<String>()
    var intervalList = ArrayList<String>()
    var start_time1 = "0"


    /**
     * On confirm the returned NeedBean replaces needBean and its desc becomes the requirements
     * text.
     */
    private fun neeDialog() {

        dialog3 = NeedDialog(
            this, needBean!!,
            object : DialogMoreCallBack<NeedBean> {
                override fun onConfirm(content: NeedBean) {
                    xDialog3?.dismiss()
                    needBean = content
                    Log.e("BillActivity", "${needBean}")
                    yq.text = content.desc
                }

                override fun onCancle() {
                    xDialog3?.dismiss()
                }
            }
        )

        xDialog3 = XPopup.Builder(this)
            .setPopupCallback(object : SimpleCallback() {})
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(dialog3)
    }

    private fun priceDialog() {

        // A content of "-1" only closes the popup and keeps the previous price.
        dialog = PriceDialog(this, { content: String ->
            xDialog?.dismiss()
            if (content != "-1") {
                price.text = "每人" + content + "元"
                request_price = content
            }
        })

        xDialog = XPopup.Builder(this)
            .setPopupCallback(object : SimpleCallback() {})
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(dialog)

    }

    private fun timeDialog() {

        // A start of "-1" only closes the popup and keeps the previous time.
        dialog4 = TimeDialog(this, { content: TimeBean ->
            xDialog2?.dismiss()
            if (content.start != "-1") {
                time.text = content.desc
                timeBean = content
            }
        })

        xDialog2 = XPopup.Builder(this)
            .setPopupCallback(object : SimpleCallback() {})
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(dialog4)

    }

    /**
     * Written by the location listener on the UI thread and sent with the request.
     */
    var shop_lat = ""
    var shop_lng = ""

    /**
     * Branches on resultCode rather than requestCode: 199 delivers a place, 99 a category.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == 199 && data != null) {
            m_shop_id = data.getStringExtra("shop_id")
            shop_name = data.getStringExtra("shop_name")
            address.text = shop_name
            // The remark field is shown only once a place is set.
            shop_remark.visibility = View.VISIBLE

        }

        if (resultCode == 99 && data != null) {
            val shill_id = data.getStringExtra("shill_id")
            val shill_name = data.getStringExtra("shill_name")

            // The duplicate check applies only when one category is already held; an empty list
            // always accepts the result.
            if (list.size == 1) {
                if (shill_id == list[0].sort_id) {
                    Toast.makeText(this, "不能重复", Toast.LENGTH_SHORT).show()
                } else {
                    list.add(SortBean(shill_id, shill_name))
                }
            } else {
                list.add(SortBean(shill_id, shill_name))
            }
            // Reaching two hides the add controls, which caps the list.
            if (list.size == 2) {
                mark.visibility = View.GONE
                add.visibility = View.GONE
            }
            adapter.setNewData(list)

        }
    }

    /**
     * Ignores null fixes and fixes without a city, so the client keeps running until a usable one
     * arrives.
     */
    inner class MyLocationListenner : BDLocationListener {

        override fun onReceiveLocation(location: BDLocation?) {
            if (location == null) return
            if (location.city.isNullOrEmpty()) return
            runOnUiThread {
                shop_lat = location.latitude.toString()
                shop_lng = location.longitude.toString()
                // Saved under lng2, lat2 and address2 in preferences as well as in the fields.
                PreferenceUtils.putString("lng2", shop_lng)
                PreferenceUtils.putString("lat2", shop_lat)
                PreferenceUtils.putString("address2", location.city)
            }

            // Runs right after posting the UI update, so only the first usable fix is taken.
            mLocClient?.stop()
        }

    }

    override fun start() {

    }

    /**
     * Unregisters and stops the location client and detaches the presenter, so no callback reaches
     * a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLocClient?.unRegisterLocationListener(myListener)
        mLocClient?.stop()
        mPresenter.detachView()
    }
}
