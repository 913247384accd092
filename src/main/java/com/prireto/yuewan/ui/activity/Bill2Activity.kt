/*
 * Runs the screen where a user books a server: it loads the server's profile, collects a main
 * skill, up to two extra skills, a place, a start time with duration, a price and an optional
 * drink requirement, then posts the order. Choices come back through activity results, XPopup
 * dialog callbacks and the inline ll panel, and each one is stored in a field such as shill_id,
 * shop_id, timeBean, request_price or need_drink. The fd click reads those fields to build the
 * addOrder request, and setData then opens PayInviteMainActivity with the returned string. A Baidu
 * LocationClient runs alongside and fills shop_lat and shop_lng from the device's first fix that
 * has a city. Steps are gated in order: a skill before the place, the place before the time, and
 * the time before the price or requirement.
 */
package com.prireto.yuewan.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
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
import com.prireto.yuewan.bean.NeedBean
import com.prireto.yuewan.bean.SortBean
import com.prireto.yuewan.bean.TimeBean
import com.prireto.yuewan.bean.TimeCheckBean
import com.prireto.yuewan.bean.UserDetailBean
import com.prireto.yuewan.mvp.contract.BillContract2
import com.prireto.yuewan.mvp.presenter.BillPresenter2
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.PriceDialog4
import com.prireto.yuewan.util.TimeDialog3
import com.prireto.yuewan.util.XImage
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_bill2.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Acts as the View for BillPresenter2; results come back through setData, setData2, setData3 and
 * setError.
 */
class Bill2Activity : BaseActivity(), BillContract2.View {
    /**
     * Price picker content, shown through xDialog; assigned in priceDialog, which initData calls
     * last.
     */
    private lateinit var dialog: PriceDialog4
    /**
     * Time picker content, shown through xDialog2; assigned in timeDialog.
     */
    private lateinit var dialog4: TimeDialog3
    var mLocClient: LocationClient? = null
    var needBean: NeedBean? = null
    /**
     * Holds the chosen start, interval and desc; replaced only by a TimeDialog3 result whose start
     * is not "-1".
     */
    private var timeBean: TimeBean? = null
    /**
     * Decides how the next ClassifyActivity result is used: 0 sets the main skill, 1 appends an
     * extra skill.
     */
    var type1 = 0
    private var xDialog: BasePopupView? = null
    private var xDialog2: BasePopupView? = null
    /**
     * Copied from the server profile in setData3 and forwarded to the payment screen.
     */
    var emchat_username = ""
    var nick_name = ""
    /**
     * Forwards info as order_sn, with type "1" and the server's chat name and nickname; fd is not
     * re-enabled here.
     */
    override fun setData(info: String) {
        startActivity<PayInviteMainActivity>(
            "order_sn" to info,
            "type" to "1",
            "emchat_username" to emchat_username,
            "nick_name" to nick_name
        )
    }

    override fun setData2(info: TimeCheckBean) {
        start_time1 = info.order_before_time
        intervalList = info.time_line
        priceList = info.money_line
        vip_rank = info.vip_rank
    }

    /**
     * Re-enables submit, for example after returning from location settings, and shows the GPS
     * prompt again if GPS is still off.
     */
    override fun onRestart() {
        super.onRestart()
        fd.isEnabled = true
        if (!checkGpsIsOpen()) {
            getDialogDate()
        }
    }

    /**
     * Fills the header from the profile; sex "1" picks the first text, background and icon, and
     * any other value, including empty, picks the second.
     */
    override fun setData3(info: UserDetailBean) {
        XImage.headImage(head, info.photo_path, 1)
        name2.text = info.nick_name
        age.text = info.age

        emchat_username = info.emchat_username
        nick_name = info.nick_name
        // For example, height "170" and weight "60" give "170cm·60kg".
        sg.text = info.height + "cm·" + info.weight + "kg"
        if (info.sex == "1") {
            name.text = "约他做什么"
            age.backgroundResource = R.drawable.bg_1099
            DrawableUtils.setTextImage(this, R.mipmap.signin_ico_sex_men_n, age, 0)
        } else {
            name.text = "约她做什么"
            age.backgroundResource = R.drawable.bg_10r
            DrawableUtils.setTextImage(this, R.mipmap.signin_ico_sex_women_n, age, 0)
        }
    }

    /**
     * Re-enables submit so the user can retry after a failed request.
     */
    override fun setError() {
        fd.isEnabled = true
    }

    /**
     * Keeps the add icon in line with whether a main skill is shown, since desc becomes visible
     * only after one is chosen.
     */
    override fun onStart() {
        super.onStart()
        if (desc.visibility == View.VISIBLE) {
            add.setImageResource(R.mipmap.order_btn_addtheme)
        } else {
            add.setImageResource(R.mipmap.common_ico_next)
        }
    }

    override fun initData() {
        // Requests a location in bd09ll coordinates with GPS on; myListener stops the client once
        // a fix with a city arrives.
        mLocClient = LocationClient(this)
        mLocClient?.registerLocationListener(myListener)
        val option = LocationClientOption()
        option.setAddrType("all")
        option.openGps = true
        option.setCoorType("bd09ll")
        mLocClient?.locOption = option
        mLocClient?.start()
        mLocClient?.requestLocation()
        // The place picker is reachable only after a main skill is set.
        address.onClick {
            if (shill_id.isNullOrBlank()) {
                Toast.makeText(this@Bill2Activity, "请选择约玩项目", Toast.LENGTH_SHORT).show()
            } else {
                startActivityForResult<OrderAdrActivity>(199)
            }
        }
        // The reminder dialog shows on each focus while the stored int "tixing" is 0, which is
        // also the default when it is unset; its confirm callback does nothing.
        shop_remark.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (PreferenceUtils.getIntDefault("tixing", 0) == 0) {
                    DialogUtils.newInstance().ShowSH(
                        this,
                        object : DialogCallBack {
                            override fun onConfirm() {
                            }
                        }
                    )
                }
            }
        }
        // Uses the intent's server_id to request that server's profile for the header.
        server_id = intent.getStringExtra("server_id")
        val p = HttpParams()
        p.put("token", LoginUtils.getUser()?.token)
        p.put("member_id", server_id)
        mPresenter.getData3(
            "Api/Index/getServerInfo",
            p
        )
        needBean = NeedBean("1", "0", "0", "1", "")
        // Empty fields make every timeBean?.start blank check fail until a time is picked.
        timeBean = TimeBean("", "", "")
        val ms1 = LinearLayoutManager(this)
        ms1.orientation = LinearLayoutManager.HORIZONTAL
        rv.layoutManager = ms1
        adapter = SortAdapter(list)
        adapter.bindToRecyclerView(rv)
        // Removing an extra skill drops the count below two, so the add controls shown again; list
        // is the same instance the adapter displays.
        adapter.setOnItemChildClickListener { adapter, _, position ->
            list.removeAt(position)
            mark.visibility = View.VISIBLE
            add.visibility = View.VISIBLE
            hideKeyboard(this)
            adapter.notifyDataSetChanged()
        }
        // Sends ClassifyActivity the ids already in use, extras first and then the main one; for
        // example, list ["5"] and shill_id "3" give "5,3".
        add.onClick {
            if (desc.visibility == View.VISIBLE) {
                type1 = 1
            } else {
                type1 = 0
            }
            var s = ""
            if (list.size == 0) {
                s = shill_id
            } else {
                if (list.size == 1) {
                    s = list[0].sort_id + "," + shill_id
                } else {
                    s = list[0].sort_id + "," + list[1].sort_id + "," + shill_id
                }
            }
            startActivityForResult<ClassifyActivity>(
                99,
                "type" to 0,
                "second_skill_id" to s
            )
        }
        // Checks run in order: place, start time, duration, price; only the first missing item
        // shows a toast.
        fd.onClick {
            val s = shop_remark.text.toString()
            val requirement = yq.text.toString()
            if (shop_id.isNullOrBlank()) {
                Toast.makeText(this@Bill2Activity, "地点不能为空", Toast.LENGTH_SHORT).show()
            } else if (timeBean?.start.isNullOrBlank()) {
                Toast.makeText(this@Bill2Activity, "开始时间不能为空", Toast.LENGTH_SHORT).show()
            } else if (timeBean?.interval.isNullOrBlank()) {
                Toast.makeText(this@Bill2Activity, "时长不能为空", Toast.LENGTH_SHORT).show()
            } else if (request_price.isNullOrBlank()) {
                Toast.makeText(this@Bill2Activity, "价格不能为空", Toast.LENGTH_SHORT).show()
            } else {
                // Blocks repeat taps while the request is pending; setError or onRestart turn it
                // back on.
                fd.isEnabled = false
                val p = HttpParams()
                p.put("token", LoginUtils.getUser()?.token)
                p.put("skill_id", shill_id)
                p.put("server_id", server_id)
                p.put("skill_name", shill_name)
                // These coordinates come from the device location listener, not from the chosen
                // shop, and stay empty if no fix with a city has arrived.
                p.put("shop_lat", shop_lat)
                p.put("shop_lng", shop_lng)
                p.put("server_type", server_type)
                p.put("shop_id", shop_id)
                p.put("shop_name", shop_name)
                // need_drink changes only when the requirement panel is confirmed; it stays "0"
                // otherwise.
                p.put("need_drink", need_drink)
                p.put("start_time", timeBean?.start)
                p.put("duration_time", timeBean?.interval)
                p.put("price", request_price)
                p.put("start_time_format", timeBean?.desc)
                // The remark is sent only when it is not blank.
                if (s.isNotBlank()) {
                    p.put("shop_remark", s)
                }
                // Extra skills go as comma-joined ids, for example "5" and "8" give "5,8"; the key
                // is left out when there are none.
                if (list.size != 0) {
                    if (list.size == 1) {
                        second_skill_id = list[0].sort_id
                    } else {
                        second_skill_id = list[0].sort_id + "," + list[1].sort_id
                    }
                    p.put("second_skill_id", second_skill_id)
                }
                mPresenter.getData("Api/Order/addOrder", p)
            }
        }
        ll.onClick {
            ll.visibility = View.GONE
        }
        // A time can be chosen only after a place is set.
        time.onClick {
            if (shop_id.isNullOrBlank()) {
                Toast.makeText(this@Bill2Activity, "请选择地点", Toast.LENGTH_SHORT).show()
            } else {
                hideKeyboard(this@Bill2Activity)
                xDialog2?.show()
            }
        }
        // When the skill's need_drink11 is "0", the price needs only a time; otherwise the
        // requirement label must already be set through comif.
        price.onClick {
            if (need_drink11 == "0") {
                yq.visibility = View.GONE
                if (timeBean?.start.isNullOrBlank()) {
                    Toast.makeText(this@Bill2Activity, "请先选择时间", Toast.LENGTH_SHORT).show()
                } else {
                    hideKeyboard(this@Bill2Activity)
                    xDialog?.show()
                }
            } else {
                yq.visibility = View.VISIBLE
                if (yq.text.isNullOrEmpty()) {
                    Toast.makeText(this@Bill2Activity, "请先选择要求", Toast.LENGTH_SHORT).show()
                } else {
                    hideKeyboard(this@Bill2Activity)
                    xDialog?.show()
                }
            }
        }
        // Opens the inline requirement panel, which needs a start time first.
        yq.onClick {
            if (timeBean?.start.isNullOrBlank()) {
                Toast.makeText(this@Bill2Activity, "请先选择时间", Toast.LENGTH_SHORT).show()
            } else {
                hideKeyboard(this@Bill2Activity)
                ll.visibility = View.VISIBLE
            }
        }
        // Toggles only the pending value; it is committed to need_drink by comif.
        hj.onClick {
            if (need_drink2 == "0") {
                need_drink2 = "1"
                hj.setImageResource(R.mipmap.btn_switch_on)
            } else {
                hj.setImageResource(R.mipmap.btn_switch_off)
                need_drink2 = "0"
            }
        }
        // Hides the panel without committing, so need_drink2 keeps any toggle made and the panel
        // reopens with it.
        cancle.onClick {
            ll.visibility = View.GONE
        }
        // Commits the pending choice, sets the matching label, and that label is what unlocks the
        // price picker.
        comif.onClick {
            ll.visibility = View.GONE
            if (need_drink2 == "0") {
                yq.text = "不需要礼仪性饮酒"
            } else {
                yq.text = "需要礼仪性饮酒"
            }
            need_drink = need_drink2
        }
        timeDialog()
        priceDialog()
    }

    /**
     * A result of "-1" closes the popup but leaves the shown price and request_price unchanged.
     */
    private fun priceDialog() {
        dialog = PriceDialog4(this) { info ->
            xDialog?.dismiss()
            if (info != "-1") {
                price.text = "每人" + info + "元"
                request_price = info
            }
        }
        // Wraps the picker in a shadowed XPopup that moves up above the keyboard; its callback
        // overrides nothing.
        xDialog = XPopup.Builder(this)
            .setPopupCallback(object : SimpleCallback() {
            })
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(dialog)
    }

    /**
     * TimeDialog3 returns a whole TimeBean; one whose start is "-1" is ignored.
     */
    private fun timeDialog() {
        dialog4 = TimeDialog3(this) { info ->
            xDialog2?.dismiss()
            if (info.start != "-1") {
                time.text = info.desc
                timeBean = info
            }
        }
        xDialog2 = XPopup.Builder(this)
            .setPopupCallback(object : SimpleCallback() {
            })
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(dialog4)
    }

    /**
     * Prompts for GPS and wires the main skill and back controls; choosing a skill here always
     * uses type1 0.
     */
    override fun start() {
        if (!checkGpsIsOpen()) {
            getDialogDate()
        }
        name.onClick {
            type1 = 0
            var s = ""
            if (list.size == 0) {
                s = shill_id
            } else {
                if (list.size == 1) {
                    s = list[0].sort_id + "," + shill_id
                } else {
                    s = list[0].sort_id + "," + list[1].sort_id + "," + shill_id
                }
            }
            startActivityForResult<ClassifyActivity>(
                99,
                "type" to 0,
                "second_skill_id" to s
            )
        }
        iv_left2.onClick { finish() }
    }

    /**
     * The adapter and list share one list instance, kept at two items at most by hiding add once
     * two are present.
     */
    lateinit var adapter: SortAdapter
    var list = arrayListOf<SortBean>()
    /**
     * Set only by the price picker; submit requires it.
     */
    private var request_price = ""
    var start_time = ""
    var duration_time = ""
    var vip_rank = "0"
    /**
     * Main skill id, required before the place picker opens.
     */
    private var shill_id = ""
    private var second_skill_id = ""
    private var shill_name = ""
    private var shop_lat = ""
    private var shop_lng = ""
    var server_id = ""
    var server_type = ""
    /**
     * Set from the place result; required by the time picker and by submit.
     */
    private var shop_id = ""
    var shop_name = ""
    var need_drink = "0"
    /**
     * Lazy, so the init block below creates it when it attaches the view during construction.
     */
    private val mPresenter by lazy { BillPresenter2(this) }

    init {
        mPresenter.attachView(this)
    }

    private val myListener = MyLocationListenner()
    /**
     * Pending drink toggle used while the requirement panel is open.
     */
    private var need_drink2 = "0"

    /**
     * Results are told apart by result code: 199 carries a shop and 99 carries a skill.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 199 && data != null) {
            shop_id = data.getStringExtra("shop_id")
            shop_name = data.getStringExtra("shop_name")
            address.text = shop_name
            shop_remark.visibility = View.VISIBLE
        }
        if (resultCode == 99 && data != null) {
            // These locals shadow the fields of the same name, so the lines below use this. to
            // assign the fields.
            val shill_id = data.getStringExtra("shill_id")
            val shill_name = data.getStringExtra("shill_name")
            need_drink11 = data.getStringExtra("need_drink")
            // Setting the main skill shows or hides the requirement row, asks for the skill's time
            // settings and refreshes the skill header.
            if (type1 == 0) {
                if (need_drink11 == "0") {
                    yq.visibility = View.GONE
                } else {
                    yq.visibility = View.VISIBLE
                }
                val desc = data.getStringExtra("desc")
                val image = data.getStringExtra("image")
                server_type = data.getStringExtra("server_type")
                this.shill_id = shill_id
                this.shill_name = shill_name
                val p = HttpParams()
                p.put("token", LoginUtils.getUser()?.token)
                p.put("skill_id", this.shill_id)
                mPresenter.getData2(
                    "/Api/Index/getSkillTime",
                    p
                )
                name.text = shill_name
                this.desc.text = desc
                this.desc.visibility = View.VISIBLE
                add.setImageResource(R.mipmap.order_btn_addtheme)
                mark.visibility = View.VISIBLE
                XImage.loadImage(iamge, image, 1)
            } else {
                // With one extra already present, an id equal to it is rejected; an id equal to
                // the main skill is not checked here.
                if (list.size == 1) {
                    if (shill_id == list[0].sort_id) {
                        Toast.makeText(this, "不能重复", Toast.LENGTH_SHORT).show()
                    } else {
                        list.add(SortBean(shill_id, shill_name))
                    }
                } else {
                    list.add(SortBean(shill_id, shill_name))
                }
                // Reaching two extras hides the add controls so no third can be picked.
                if (list.size == 2) {
                    mark.visibility = View.GONE
                    add.visibility = View.GONE
                }
                adapter.setNewData(list)
            }
        }
    }

    override fun initView() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_bill2
    }

    /**
     * Checks only the GPS provider; network location alone counts as off.
     */
    private fun checkGpsIsOpen(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * The prompt cannot be dismissed by an outside touch; tv_tes opens location settings and tv_bh
     * closes the screen.
     */
    private fun getDialogDate() {
        val view = LayoutInflater.from(this).inflate(R.layout.item_customts6, null)
        val tv_bh = view.findViewById<TextView>(R.id.tv_bh)
        val tv_tes = view.findViewById<TextView>(R.id.tv_tes)
        val dialog: AlertDialog = AlertDialog.Builder(this).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setView(view)
        dialog.setCanceledOnTouchOutside(false)
        tv_tes.onClick {
            dialog.dismiss()
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
        }
        tv_bh.onClick {
            dialog.dismiss()
            finish()
        }
        dialog.show()
    }

    /**
     * Unregisters and stops location updates and detaches the presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLocClient?.unRegisterLocationListener(myListener)
        mLocClient?.stop()
        mPresenter.detachView()
    }

    /**
     * Copied from the skill result; any value other than "0" makes the requirement step come
     * before the price.
     */
    var need_drink11 = ""
    /**
     * Filled by setData2 from the skill's time settings.
     */
    var start_time1 = "0"
    var intervalList = arrayListOf<String>()
    var priceList = arrayListOf<String>()

    /**
     * Ignores fixes without a city; the first fix with one fills shop_lat and shop_lng, saves them
     * with the city under lng2, lat2 and address2, and stops the client.
     */
    inner class MyLocationListenner : BDLocationListener {
        override fun onReceiveLocation(location: BDLocation?) {
            if (location != null) {
                var address = location.city
                if (!address.isNullOrEmpty()) {
                    shop_lat = location.latitude.toString()
                    shop_lng = location.longitude.toString()
                    PreferenceUtils.putString("lng2", shop_lng)
                    PreferenceUtils.putString("lat2", shop_lat)
                    PreferenceUtils.putString("address2", location.city)
                    mLocClient?.stop()
                }
            }
        }
    }

}
