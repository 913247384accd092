/*
 * Runs a payment screen for one order. It loads the amount due and the user's balance, lets the
 * user pick a coupon, switch balance use on or off and choose Alipay or WeChat, then submits a pay
 * request. Data passes through PayInvite2Presenter: start() calls getNet(), the presenter answers
 * through setData(NeedPayBean) and setData3, and a submission answers through
 * setData(PayOrderBean) or setData2. The shared fields num_prie, num2, couponMoney, ye_state and
 * pay_way decide which options show and which request is sent. A finished payment arrives either
 * as an Alipay handler message or as EventBus code 32, and each opens SelectTheUserActivity with
 * request_id.
 */
package com.prireto.yuewan.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.Coupon3Adapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.Coupon
import com.prireto.yuewan.bean.NeedPayBean
import com.prireto.yuewan.bean.PayOrderBean
import com.prireto.yuewan.bean.PayWXBean
import com.prireto.yuewan.mvp.contract.PayInvite2Contract
import com.prireto.yuewan.mvp.presenter.PayInvite2Presenter
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PayResult
import com.prireto.yuewan.util.PaymentUtil
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.eventBus.Event
import com.lzy.okgo.model.HttpParams
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.text.DecimalFormat
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_pay_invite.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class PayInvite3Activity : BaseActivity(), PayInvite2Contract.View {
    /**
     * Fills the price labels from the pay-page response. If the balance is positive, the balance
     * switch appears and setData() decides whether other methods are needed. Otherwise Alipay and
     * WeChat are always shown. The dialog at the end receives order_cancel_rate.
     */
    override fun setData(info: NeedPayBean) {
        num11 = info.user_money
        num2 = info.need_pay
        price.text = "支付金额：￥$num2"
        price4.text = "￥$num2"
        price2.text = "￥$num11"
        ms.text ="${info.order_cancel_time}分钟内支付"
        // A blank user_money leaves num_prie at its previous value, which starts at 0.0, so the
        // no-balance branch runs.
        if (num11.isNotBlank()) {
            num_prie = num11.toDouble()
        }
        if (num_prie > 0) {
            iv_ye.visibility = View.VISIBLE
            setData()
        } else {
            iv_ye.visibility = View.GONE
            zfb_iv.visibility = View.VISIBLE
            iv_wx.visibility = View.VISIBLE
        }
        if (num2.isNotBlank()) {
            pay_prie = num2.toDouble()
        }
        DialogUtils.newInstance().ShowPay(this,info.order_cancel_rate)
    }

    /**
     * Holds the user's balance as a number. It is compared against num2 minus couponMoney in every
     * balance decision.
     */
    var num_prie = 0.0
    private var pay_prie = 0.0
    var pay_way = 0//支付方式（0余额支付,1支付宝,2微信）
    var num2 = "0"
    private var num11 = "0"
    /**
     * This is the msg.what value the handler matches. Alipay results reach mHandler because it is
     * passed to PaymentUtil.payAlipay.
     */
    private val SDK_PAY_FLAG = 1
    /**
     * Handles the server's answer to a getData2 submission. "0" goes straight to
     * SelectTheUserActivity, and "1" launches Alipay with the server-built params. "2" does
     * nothing here, because WeChat submissions go through getData4 and setData2.
     */
    override fun setData(info: PayOrderBean) {
        when (info.pay_way) {
            "0" -> {
                startActivity<SelectTheUserActivity>("request_id" to request_id)
                finish()
            }
            "1" -> {
                PaymentUtil.payAlipay(this, info.params, mHandler)
            }
            "2" -> {
            }
        }
    }

    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        // msg.obj is cast to a string map for PayResult. Status "9000" leads to the success toast
        // and navigation, "8000" to a pending-confirmation toast, and anything else to a failure
        // toast.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val payResult = PayResult(msg.obj as MutableMap<String, String>)
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(this@PayInvite3Activity, "支付成功", Toast.LENGTH_SHORT).show()
                        startActivity<SelectTheUserActivity>("request_id" to request_id)
                        finish()
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(this@PayInvite3Activity, "支付结果确认中", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@PayInvite3Activity, "支付失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    var request_id: String = ""
    val mPresenter: PayInvite2Presenter by lazy { PayInvite2Presenter(this) }

    /**
     * Touching mPresenter here forces the lazy presenter to be created during construction, so it
     * is attached before any lifecycle callback uses it.
     */
    init {
        mPresenter.attachView(this)
    }

    var order_sn: String = ""
    var second_order_sn = ""
    var type: String = "0"
    var ye_state = 1//是否使用余额（1使用,0不使用）
    /**
     * coupon_id is the value sent as "coupon_id" in the pay request. An empty value means no
     * coupon parameter is added.
     */
    private var coupon_id = ""
    private var coupon_id2 = ""
    var list2 = ArrayList<Coupon>()

    /**
     * adapter2 is lateinit, so this callback relies on start() having created it. start() only
     * calls getNet() after building the adapter.
     */
    override fun setData3(info: ArrayList<Coupon>) {
        list2 = info
        if (list2.size > 0) {
            ll_coupon.visibility = View.VISIBLE
            coupon.hint = "${list2.size}张"
        } else {
            ll_coupon.visibility = View.GONE
        }
        adapter2.setNewData(list2)
    }

    /**
     * Stores statePay as 32 before launching WeChat. This is the same code that onEvent treats as
     * a completed WeChat payment.
     */
    override fun setData2(info: PayWXBean) {
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        PreferenceUtils.putInt("statePay", 32)
        PaymentUtil.payWxPayment(api, info.params)
    }

    lateinit var adapter2: Coupon3Adapter

    override fun layoutId(): Int {
        return R.layout.activity_pay_invite
    }

    /**
     * Runs on the main thread. Only code 32 is acted on; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        when (messageEvent.code) {
            //微信支付
            32 -> {
                startActivity<SelectTheUserActivity>("request_id" to request_id)
                finish()
            }
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "支付"
        vip.onClick {
            startActivity<VipCenterActivity>("state" to 0)
        }
    }

    override fun initData() {
        // "ids" becomes request_id, which every success path forwards to SelectTheUserActivity.
        // getNet() reads order_sn, so these extras must be read before start() sends the request.
        order_sn = intent.getStringExtra("order_sn")
        request_id = intent.getStringExtra("ids")
        type = intent.getStringExtra("type")
        if (type == "1") {
            ll_coupon.visibility = View.VISIBLE
        } else {
            ll_coupon.visibility = View.GONE
        }
    }

    /**
     * Alipay and WeChat are shown only when the balance cannot cover the amount due after the
     * coupon. When the balance is enough, they are hidden.
     */
    private fun setData() {
        // couponMoney is parsed as a decimal number, so "5.5" works too. Example:
        // need_pay "30", coupon "5", balance 20.0: 20 < 25, so Alipay and WeChat appear.
        if (num_prie < num2.toDouble() - couponMoney.toDouble()) {
            zfb_iv.visibility = View.VISIBLE
            iv_wx.visibility = View.VISIBLE
        } else {
            zfb_iv.visibility = View.GONE
            iv_wx.visibility = View.GONE
        }
    }

    override fun start() {
        rv2.layoutManager = LinearLayoutManager(this)
        adapter2 = Coupon3Adapter(list2)
        // Tapping the selected coupon clears it. Tapping another coupon clears every state2 first,
        // so at most one coupon is selected.
        adapter2.setOnItemClickListener { adapter, view, i ->
            val info = adapter.data[i] as Coupon
            if (info.state2 == 1) {
                list2[i].state2 = 0
                coupon_id = ""
                coupon.text = ""
                coupon.hint = "${list2.size}张"
                price4.text = "￥$num2"
                yhj.text = "优惠减￥0"
                price.text = "支付金额：￥$num2"
                // Resetting couponMoney to "0" makes later subtractions use the full amount due.
                couponMoney = "0"
                coupon_id2 = ""
            } else {
                for (item in list2) {
                    item.state2 = 0
                }
                list2[i].state2 = 1
                coupon_id = info.coupon_id
                coupon_id2 = info.id
                setState(info.coupon_money)
            }
            adapter2.notifyDataSetChanged()
        }
        ll.onClick {
            ll.visibility = View.GONE
        }
        // Closes the panel and recomputes the total without DecimalFormat. For example, num2 "30"
        // and coupon "5" display as "￥25.0". When balance use is on, it then rechecks which
        // methods are needed.
        qr.onClick {
            ll.visibility = View.GONE
            price4.text = "￥${num2.toDouble() - couponMoney.toDouble() }"
            coupon.text = "￥$couponMoney"
            if (ye_state == 1) setData()
        }
        // Only pay_way and the radio images change here. The request is built later, in logo_in.
        zgb_image.onClick {
            pay_way = 1
            zfb_iv.setImageResource(R.mipmap.ico_singlebox_s)
            iv_wx.setImageResource(R.mipmap.ico_singlebox_n)
        }
        wx_image.onClick {
            pay_way = 2
            zfb_iv.setImageResource(R.mipmap.ico_singlebox_n)
            iv_wx.setImageResource(R.mipmap.ico_singlebox_s)
        }
        // Turning the balance off always shows Alipay and WeChat, because the balance no longer
        // counts toward the total.
        iv_ye.onClick {
            if (num_prie > 0) {
                if (ye_state == 0) {
                    ye_state = 1
                    setData()
                    iv_ye.setImageResource(R.mipmap.btn_switch_on)
                } else {
                    zfb_iv.visibility = View.VISIBLE
                    iv_wx.visibility = View.VISIBLE
                    ye_state = 0
                    iv_ye.setImageResource(R.mipmap.btn_switch_off)
                }
            } else {
                toast("没有可用余额")
            }
        }
        getNet()
        // A fresh HttpParams is built on each tap. pay_way 2 uses getData4, whose answer arrives
        // in setData2; other methods use getData2, whose answer arrives in setData(PayOrderBean).
        logo_in.onClick {
            val params = HttpParams()
            if (coupon_id.isNotBlank()) {
                params.put("coupon_id", coupon_id)
            }
            if (ye_state == 1) {
                // The balance is short, so another method is required. With a positive balance, a
                // confirm dialog shows the balance amount first, and the request is sent only in
                // onConfirm.
                if (num_prie < num2.toDouble() - couponMoney.toDouble()) {
                    if (pay_way == 0) {
                        toast("余额不足,请添加其他支付方式")
                    } else {
                        if (num_prie > 0) {
                            val format = DecimalFormat("##.##")
                            val str = format.format(num_prie)
                            DialogUtils.newInstance().Show2(this@PayInvite3Activity, str, object : DialogCallBack {
                                override fun onConfirm() {
                                    params.put("token", LoginUtils.getUser()?.token)
                                    params.put("order_sn", order_sn)
                                    params.put("use_money", ye_state)
                                    params.put("pay_way", pay_way)
                                    if (pay_way == 2) {
                                        mPresenter.getData4("/Api/Requests/payRequest", params)
                                    } else {
                                        mPresenter.getData2("/Api/Requests/payRequest", params)
                                    }
                                }
                            })
                        } else {
                            params.put("token", LoginUtils.getUser()?.token)
                            params.put("order_sn", order_sn)
                            params.put("use_money", ye_state)
                            params.put("pay_way", pay_way)
                            if (pay_way == 2) {
                                mPresenter.getData4("/Api/Requests/payRequest", params)
                            } else {
                                mPresenter.getData2("/Api/Requests/payRequest", params)
                            }
                        }
                    }
                } else {
                    // The balance covers the discounted total, so no pay_way is sent. For example,
                    // 30 minus 5 formats as "25" in the confirm dialog.
                    val format = DecimalFormat("##.##")
                    val str = format.format(num2.toDouble() - couponMoney.toDouble())
                    DialogUtils.newInstance().Show2(this@PayInvite3Activity, str, object : DialogCallBack {
                        override fun onConfirm() {
                            params.put("token", LoginUtils.getUser()?.token)
                            params.put("order_sn", order_sn)
                            params.put("use_money", ye_state)
                            mPresenter.getData2("/Api/Requests/payRequest", params)
                        }
                    })
                }
            } else {
                // With the balance off, pay_way 0 means no method was chosen, so the code only
                // shows a toast.
                if (pay_way == 0) {
                    toast("请选择支付方式")
                } else {
                    if (pay_way == 2) {
                        params.put("token", LoginUtils.getUser()?.token)
                        params.put("order_sn", order_sn)
                        params.put("use_money", ye_state)
                        params.put("pay_way", pay_way)
                        mPresenter.getData4("/Api/Requests/payRequest", params)
                    } else {
                        params.put("token", LoginUtils.getUser()?.token)
                        params.put("order_sn", order_sn)
                        params.put("use_money", ye_state)
                        params.put("pay_way", pay_way)
                        mPresenter.getData2("/Api/Requests/payRequest", params)
                    }
                }
            }

        }
    }

    /**
     * Example: num2 "30" and coupon "5.5" give 24.5, shown as "￥24.5". The "##.##" format drops
     * trailing zeros and keeps at most two decimals.
     */
    private fun setState(coupon2: String) {
        couponMoney = coupon2
        val money = num2.toDouble() - couponMoney.toDouble()
        val format = DecimalFormat("##.##")
        val str = format.format(money)
        price4.text = "￥$str"
        coupon.text = "-￥$couponMoney"
        yhj.text = "优惠减￥$couponMoney"
        price.text = "支付金额：￥$str"
    }

    var couponMoney = "0"

    /**
     * Asks for the pay page. The answer fills the screen through setData(NeedPayBean).
     */
    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("order_sn", order_sn)
        mPresenter.getData("/Api/Requests/getRequestPayPage", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view so the presenter stops calling back into a destroyed activity.
        mPresenter.detachView()
    }
}
