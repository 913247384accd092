/*
 * Collects the fields of a custom request and submits it through BillCustomPresenter. On start it
 * checks GPS, starts a Baidu location client to record coordinates, and asks the presenter for
 * time and price configuration. The pickers unlock in a chain: a place must be chosen before a
 * time, a time before requirements, and requirements before a price. Each picker is an XPopup
 * wrapping a custom dialog whose callback stores timeBean, needBean or request_price. The
 * presenter's answer either opens a prepayment dialog or moves on to SelectTheUserActivity, and an
 * error re-enables the submit view.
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
import com.prireto.yuewan.bean.NeedBean
import com.prireto.yuewan.bean.SortBean
import com.prireto.yuewan.bean.SucceedBean
import com.prireto.yuewan.bean.TimeBean
import com.prireto.yuewan.bean.TimeCheckBean
import com.prireto.yuewan.mvp.contract.BillCustomContract
import com.prireto.yuewan.mvp.presenter.BillCustomPresenter
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogMoreCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.NeedDialog2
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.PriceDialog2
import com.prireto.yuewan.util.TimeDialog2
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_bill_custom.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class BillCustomActivity : BaseActivity(), BillCustomContract.View {
    private val mPresenter: BillCustomPresenter by lazy { BillCustomPresenter(this) }

    /**
     * Reading mPresenter here forces the lazy presenter to be created during construction, so the
     * view is attached before any lifecycle callback; onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    /**
     * Filled only at submit time, from the first one or two entries of list.
     */
    private var second_skill_id = ""
    private var shop_id = ""
    var start_time = ""
    var duration_time = ""
    /**
     * Set only by the price dialog callback; while it is blank, submission stops at the price
     * check.
     */
    private var request_price = ""
    /**
     * xDialog wraps the price dialog, xDialog2 the time dialog and xDialog3 the need dialog; all
     * stay null until initData builds them, hence the safe calls in the click handlers.
     */
    private var xDialog: BasePopupView? = null
    private var xDialog2: BasePopupView? = null
    private var xDialog3: BasePopupView? = null
    private var timeBean: TimeBean? = null
    /**
     * neeDialog dereferences this with !!, so initData must assign it before neeDialog runs.
     */
    var needBean: NeedBean? = null
    var mLocClient: LocationClient? = null
    lateinit var adapter: SortAdapter
    var need_dk = "0"
    var list = ArrayList<SortBean>()
    var vip_rank = "0"
    var shop_name = ""
    override fun layoutId(): Int {
        return R.layout.activity_bill_custom
    }

    override fun initView() {
        iv_left2.onClick { finish() }
        // With the GPS provider off, a prompt offers the location settings or closes the screen.
        if (!checkGpsIsOpen()){
            getDialogDate()
        }
    }


    /**
     *
     * 判断是否打开了GPS
     *
     * */
    private fun checkGpsIsOpen(): Boolean {
       val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
               
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }


        /**
         * Returning to this screen (for example from the location settings) re-enables the submit
         * view and checks GPS again, so the prompt keeps coming back until GPS is on.
         */
        override fun onRestart() {
            super.onRestart()
            fd.isEnabled = true
            if (!checkGpsIsOpen()){
                getDialogDate()
            }
        }



    //提示dialog
    private fun getDialogDate() {
        val mMyDialog: AlertDialog
        val inflate: View
        val view = LayoutInflater.from(this)
        inflate = view.inflate(R.layout.item_customts6, null)
        val tv_no = inflate.findViewById<TextView>(R.id.tv_no)
        val tv_tes = inflate.findViewById<TextView>(R.id.tv_tes)
        mMyDialog = AlertDialog.Builder(this).create()
        mMyDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        mMyDialog.setView(inflate)
        // Taps outside the dialog do not close it, so the user has to press one of its two
        // buttons.
        mMyDialog.setCanceledOnTouchOutside(false)
        tv_tes.onClick {
            mMyDialog.dismiss()
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
        }
        tv_no.onClick {
            mMyDialog.dismiss()
            finish()
        }
        mMyDialog.show()
    }

    override fun initData() {
        mLocClient = LocationClient(this)
        // The listener is registered before start so that the first result reaches it; it stops
        // the client itself once a result with a city arrives.
        mLocClient!!.registerLocationListener(myListener) // 注册监听函数
        val option = LocationClientOption()
        option.setAddrType("all") // 返回的定位结果包含地址信息
        option.isOpenGps = true // 打开gps
        option.setCoorType("bd09ll") // 设置返回的定位结果坐标系
        mLocClient!!.setLocOption(option)
        mLocClient!!.start()
        mLocClient!!.requestLocation()
        // The reminder is shown only while the stored "tixing" value is 0; its confirm action does
        // nothing here.
        if (PreferenceUtils.getIntDefault("tixing", 0) == 0) {
            DialogUtils.newInstance().ShowSH(this, object : DialogCallBack {
                override fun onConfirm() {}
            })
        }
        val mo = HttpParams()
        mo.put("token", LoginUtils.getUser()?.token)
        mo.put("skill_id", "0")
        // Requests time configuration with skill_id "0"; the result arrives in setData2.
        mPresenter.getData2("/Api/Index/getSkillTime", mo)
        // Default beans: timeBean starts with an empty start, which the requirement picker and the
        // submit check treat as "no time chosen".
        needBean = NeedBean("0","0","0","1","")
        timeBean = TimeBean("","","")
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        fd.onClick {
            val shop_remark = shop_remark11.text.toString()
            val need_num = yq.text.toString()
            val project = mark.text.toString()
            val other_remark = skill_remark.text.toString()

            val time = timeBean?.start
            val duration = timeBean?.interval
            // The checks run top to bottom and only the first failure is shown. For example, with
            // a project filled in but no place and no time, only the missing place is reported.
            // need_num is the text the need dialog wrote into yq.
            when {
                project.isBlank() -> {
                    Toast.makeText(this@BillCustomActivity, "项目不能为空", Toast.LENGTH_SHORT).show()

                }
                shop_id.isBlank() -> {
                    Toast.makeText(this@BillCustomActivity, "地点不能为空", Toast.LENGTH_SHORT).show()

                }
                time.isNullOrBlank() -> {
                    Toast.makeText(this@BillCustomActivity, "开始时间不能为空", Toast.LENGTH_SHORT).show()

                }
                need_num.isBlank() -> {
                    Toast.makeText(this@BillCustomActivity, "要求不能为空", Toast.LENGTH_SHORT).show()

                }
                duration.isNullOrBlank() -> {
                    Toast.makeText(this@BillCustomActivity, "时长不能为空", Toast.LENGTH_SHORT).show()

                }
                request_price.isBlank() -> {
                    Toast.makeText(this@BillCustomActivity, "价格不能为空", Toast.LENGTH_SHORT).show()

                }
                else -> {
                    // Disabled to block repeat submits; setError, the prepayment dialog's cancel
                    // button and onRestart turn it back on.
                    fd.isEnabled = false
                    val params = HttpParams()
                    params.put("token", LoginUtils.getUser()?.token)
                    params.put("skill_id","0")
                    params.put("skill_name",project)
                    params.put("shop_id", shop_id)
                    params.put("shop_name", shop_name)
                    // These are the device coordinates saved by the location listener, and they
                    // are still empty strings if no fix has arrived.
                    params.put("shop_lat", shop_lat)
                    params.put("shop_lng", shop_lng)
                    params.put("sex",needBean?.sex)
                    params.put("need_num",needBean?.need_num)
                    params.put("need_drink",needBean?.need_drink)
                    params.put("is_show",needBean?.is_show)
                    params.put("start_time",timeBean?.start)
                    params.put("duration_time",timeBean?.interval)
                    params.put("request_price", request_price)
                    params.put("start_time_format",timeBean?.desc)
                    // Optional remarks are sent only when they are not blank.
                    if (shop_remark.isNotBlank())params.put("shop_remark", shop_remark)
                    if (other_remark.isNotBlank())params.put("skill_remark", other_remark)
                    // One entry sends its sort_id alone; two or more send the first two joined by
                    // a comma, such as "3,7", and any further entries are left out.
                    if (list.size != 0){
                        second_skill_id = if (list.size == 1){
                            list[0].sort_id
                        }else{
                            list[0].sort_id + "," + list[1].sort_id
                        }
                        params.put("second_skill_id", second_skill_id)
                    }

                    mPresenter.getData("Api/Requests/addRequests", params)

                }
            }
        }

        time.onClick {
            // Time picking needs a place, which comes back from OrderAdrActivity.
            if (shop_id.isEmpty()){
                Toast.makeText(this@BillCustomActivity, "请先选择地点", Toast.LENGTH_SHORT).show()
            }else{
                hideKeyboard(this@BillCustomActivity)
                xDialog2?.show()
            }
        }
        price.onClick {
            if (yq.text.toString().isEmpty()){
                Toast.makeText(this@BillCustomActivity, "请先选择要求", Toast.LENGTH_SHORT).show()
            }else{
                hideKeyboard(this@BillCustomActivity)
                xDialog?.show()
            }
        }
        yq.onClick {
            if (timeBean?.start.isNullOrBlank()){
                Toast.makeText(this@BillCustomActivity, "请先选择时间", Toast.LENGTH_SHORT).show()
            }else{
                hideKeyboard(this@BillCustomActivity)
                xDialog3?.show()
                // The need dialog's data is set again on every open, not only when it is built.
                dialog3?.setData()
            }
        }
        timeDialog()
        neeDialog()
        priceDialog()

        // Here shop_remark is the view, not the local string from the submit handler. It opens the
        // place picker with request code 199 once a project name exists.
        shop_remark.onClick {
            if (mark.text.toString().isEmpty()){
                Toast.makeText(this@BillCustomActivity, "请填写约完项目", Toast.LENGTH_SHORT).show()
            }else{
                hideKeyboard(this@BillCustomActivity)
                startActivityForResult<OrderAdrActivity>(199)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This compares the result code, not the request code, with 199, so the place screen must
        // return 199 as its result code.
        if (resultCode == 199 && data != null){
            shop_id = data.getStringExtra("shop_id")
            shop_name = data.getStringExtra("shop_name")
            shop_remark.text = shop_name
            // The remark field for the place becomes visible only after a place has been chosen.
            shop_remark11.visibility = View.VISIBLE
        }
    }
    private fun neeDialog() {
        // Confirming replaces needBean and writes its desc into yq; that non-empty text unlocks
        // the price picker.
        dialog3 = NeedDialog2(this, needBean!!,object : DialogMoreCallBack<NeedBean> {
            override fun onConfirm(str: NeedBean) {
                xDialog3?.dismiss()
                needBean = str
                Log.e("BillActivity", needBean.toString())
                yq.text = str.desc
            }

            override fun onCancle() {
                xDialog3?.dismiss()
            }
        })
        xDialog3 = XPopup.Builder(this).setPopupCallback(object : SimpleCallback() {
        }).hasShadowBg(true)
                .moveUpToKeyboard(true).asCustom(dialog3)


    }

    private var dialog3: NeedDialog2? = null
    private var dialog: PriceDialog2? = null
    private fun priceDialog() {
        dialog = PriceDialog2(this) { content ->
            xDialog?.dismiss()
            // A value of "-1" means nothing was chosen, so the price stays as it was. Otherwise, a
            // value of 50 shows as "每人50元" and is stored as request_price.
            if (content != "-1"){
                price.text = "每人" + content + "元"
                request_price = content
            }
        }

        xDialog = XPopup.Builder(this).setPopupCallback(
                object : SimpleCallback() {
                }
        ).hasShadowBg(true)
        .moveUpToKeyboard(true) .asCustom(dialog)


    }


    /**
     * Created once per activity, so the same instance is registered in initData and unregistered
     * in onDestroy.
     */
    private var myListener = MyLocationListenner()
    inner class MyLocationListenner : BDLocationListener {
        override fun onReceiveLocation(location: BDLocation?) {
            if (location == null) return
            // Results without a city are ignored and the client keeps running until one with a
            // city arrives.
            if (location.city.isNullOrEmpty()) return
            // Receive Location

            runOnUiThread {
                Log.e("MyLocationListenner", location.city)
                shop_lat = location.latitude.toString()
                shop_lng = location.longitude.toString()
                // Saves the coordinates and city under "lng2", "lat2" and "address2" for other
                // screens to read.
                PreferenceUtils.putString("lng2", shop_lng)
                PreferenceUtils.putString("lat2", shop_lat)
                PreferenceUtils.putString("address2", location.city)
            }
            // stop runs right away on the callback thread, while the field updates above are
            // posted to the UI thread.
            if (mLocClient != null) {
                mLocClient!!.stop()
            }
        }
    }

    var shop_lat = ""
    var shop_lng = ""

    private fun timeDialog() {
        dialog4 = TimeDialog2(this) { content ->
            xDialog2?.dismiss()
            // A start of "-1" means the dialog was closed without a choice, so the earlier
            // timeBean is kept.
            if (content.start != "-1"){
                time.text = content.desc
                timeBean = content
            }
        }

        xDialog2 = XPopup.Builder(this).setPopupCallback(
                object : SimpleCallback() {
                }
        ).hasShadowBg(true)
        .moveUpToKeyboard(true) .asCustom(dialog4)


    }
    var priceList = ArrayList<String>()
    var intervalList = ArrayList<String>()

    private var dialog4: TimeDialog2? = null
    var start_time1 = "0"
    override fun start() {
    }

    override fun setData(info: SucceedBean) {
       // When is_pay is 0, the prepayment dialog is shown and the submit view stays disabled. Any
       // other value opens user selection for the new request_id and closes this screen.
       if (info.is_pay == 0){
           getDialogDate2(info)
       }else{
           startActivity<SelectTheUserActivity>("request_id" to info.request_id)
           finish()
       }

    }


    /**
     * Re-enables the submit view that was disabled before the request, so the user can try again.
     */
    override fun setError() {
        fd.isEnabled = true
    }


    private fun getDialogDate2(desc: SucceedBean) {

        val mMyDialog: AlertDialog
        val inflate: View
        val view = LayoutInflater.from(this)
        inflate = view.inflate(R.layout.item_customts_xd, null)
        val tv_yes = inflate.findViewById<TextView>(R.id.tv_yes)
        val tv_no = inflate.findViewById<TextView>(R.id.tv_no)
        val tv_xz = inflate.findViewById<TextView>(R.id.tv_xz)
        val title = inflate.findViewById<TextView>(R.id.tv_desc)
        // Opens the VIP center with the whole SucceedBean and closes this screen.
        tv_xz.onClick {
            startActivity<VipCenterActivity>("bean" to desc)
            finish()
        }
        // The title and the pay button show the server's prepay_rate and prepay_money values
        // without any local calculation.
        title.text = "首次发单只需预支付${desc.prepay_rate}" + "%的订金订金可抵扣最终费用"
        tv_yes.text = "预支付${desc.prepay_money}元"
        mMyDialog = AlertDialog.Builder(this).create()
        mMyDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        mMyDialog.setView(inflate)
        tv_yes.onClick {
            mMyDialog.dismiss()
            // Passes order_sn, type "0" and the request_id as a string in "ids" to the payment
            // screen, then closes this one.
            startActivity<PayInvite2Activity>("order_sn" to desc.order_sn,"type" to "0","ids" to desc.request_id.toString())
            finish()
        }

        // Declining the prepayment keeps the user on this screen with the submit view enabled, so
        // the form can be changed and sent again.
        tv_no.onClick {
            if (mMyDialog != null) {
                mMyDialog.dismiss()
            }
            fd.isEnabled = true
        }
        mMyDialog.show()

    }

    /**
     * Stores the server's time and price configuration; nothing in this class reads these lists
     * back.
     */
    override fun setData2(info: TimeCheckBean) {
        start_time1 = info.order_before_time
        intervalList = info.time_line
        priceList = info.money_line
        vip_rank = info.vip_rank
    }



    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        // Unregisters the same listener instance and stops the client, in case no fix with a city
        // ever stopped it.
        mLocClient?.unRegisterLocationListener(myListener)
        mLocClient?.stop()
    }



}
