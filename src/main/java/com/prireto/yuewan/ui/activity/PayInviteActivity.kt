/*
 * Runs the payment screen for one order: it loads the amount due and the user's balance, lets the
 * user apply a coupon, turn the balance on or off and choose Alipay or WeChat, then submits the
 * payment request. getNet sends order_sn, which initData fills from the intent, and
 * PayInvitePresenter replies through setData(PayInfoBean), which may in turn request coupons
 * answered by setData3. The shared fields num2, couponMoney, num_prie, ye_state and pay_way drive
 * both the amounts shown and the parameters the submit button sends. The Alipay result arrives in
 * mHandler and an event with code 33 arrives in onEvent; on success each opens ChatActivity,
 * finishes and posts Event(28).
 */
package com.prireto.yuewan.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.Coupon3Adapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.Coupon
import com.prireto.yuewan.bean.PayInfoBean
import com.prireto.yuewan.bean.PayOrderBean
import com.prireto.yuewan.bean.PayWXBean
import com.prireto.yuewan.huanxin.ChatActivity
import com.prireto.yuewan.mvp.contract.PayInviteContract
import com.prireto.yuewan.mvp.presenter.PayInvitePresenter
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
import kotlinx.android.synthetic.main.activity_pay_invite.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class PayInviteActivity : BaseActivity(), PayInviteContract.View {
    /**
     * Fills the amount fields from the server reply: num11 holds the balance, and num2 holds
     * over_money when type_xf is 1 or need_pay otherwise. The balance switch is shown only when
     * the balance is above zero, and setData() then decides whether third-party options are
     * needed.
     */
    override fun setData(info: PayInfoBean) {

        num11 = info.user_money
        if (type_xf == 1) {
            num2 = info.over_money
        } else {
            num2 = info.need_pay
        }

        ms.setText("请在" + info.order_cancel_time + "分钟内支付")
        price.setText("支付金额：￥" + num2)
        price4.setText("￥" + num2)


        price2.setText("￥" + num11)

        if (num11.isNotBlank()) {
            num_prie = num11.toDouble()
        }

        if (num_prie > 0) {
            iv_ye.visibility = View.VISIBLE
            setData()
        } else {
            //没有余额的实现
            iv_ye.visibility = View.GONE
            zfb_iv.visibility = View.VISIBLE
            iv_wx.visibility = View.VISIBLE
        }

        if (num2.isNotBlank()) {
            pay_prie = num2.toDouble()
        }
        // If coupon_money cannot be parsed, the exception is swallowed and no coupon list is
        // requested.
        try {
            // The coupon request is sent only when coupon_money is zero or negative, and it uses
            // total_price rather than the amount shown in num2.
            if (!(info.coupon_money.toDouble() > 0)) {
                var param = HttpParams()
                param.put("token", LoginUtils.getUser()?.token)
                param.put("total_money", info.total_price)
                mPresenter.getData3("Api/Order/getMemberCoupon", param)
            }

        } catch (e: Exception) {
        }

        // Shows the cancel-rate dialog every time payment info arrives.
        DialogUtils.newInstance()
            .ShowPay(this, info.order_cancel_rate)

    }

    /**
     * Compares the balance with the amount after the coupon and shows Alipay and WeChat only when
     * the balance falls short. For example, with num2 "50", couponMoney "10" and a balance of 30,
     * 30 < 40, so both options are shown; with a balance of 45 they are hidden.
     */
    private fun setData() {
        if (num_prie < (num2.toDouble() - couponMoney.toDouble())) {
            zfb_iv.visibility = View.VISIBLE
            iv_wx.visibility = View.VISIBLE
        } else {
            zfb_iv.visibility = View.GONE
            iv_wx.visibility = View.GONE
        }
    }

    /**
     * Handles the reply to getData2. With "0" no external payment step runs and the screen goes
     * straight to chat. With "1" the Alipay SDK is started and its result comes back through
     * mHandler. "2" does nothing here, because WeChat requests go through getData4 and setData2.
     */
    override fun setData(info: PayOrderBean) {
        when (info.pay_way) {
            "0" -> {
                startActivity<ChatActivity>("userId" to emchat_username, "name" to nick_name)
                finish()
                EventBus.getDefault().post(Event(28))
            }
            "1" -> {
                PaymentUtil.payAlipay(this, info.params, mHandler)
            }
            "2" -> {

            }
        }


    }

    /**
     * Balance as a number, parsed from num11; it stays 0.00 when the balance text is blank.
     */
    private var num_prie: Double = 0.00

    private var pay_prie: Double = 0.00

    /**
     * Starts the WeChat payment with the params the server returned, after writing 33 under the
     * statePay preference.
     */
    override fun setData2(info: PayWXBean) {
        val msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        PreferenceUtils.putInt("statePay", 33)
        PaymentUtil.payWxPayment(msgApi, info.params)
    }



    lateinit var adapter2: Coupon3Adapter


    /**
     * The Handler is created during construction, so it is bound to that thread's looper;
     * PaymentUtil.payAlipay is given this handler to report the Alipay result.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {  //支付宝支付结果

                    // The cast assumes msg.obj is a String-to-String map; any other payload throws
                    // here.
                    val payResult = PayResult(msg.obj as MutableMap<String, String>)
                    // 支付宝返回此次支付结果及加签
                    val resultInfo = payResult.result// 同步返回需要验证的信息


                    // Only "9000" leaves the screen for chat. "8000" and every other status only
                    // show a toast, so the user stays here and can submit again.
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(this@PayInviteActivity, "支付成功", Toast.LENGTH_SHORT).show()

                        startActivity<ChatActivity>("userId" to emchat_username, "name" to nick_name)
                        finish()
                        EventBus.getDefault().post(Event(28))
                    } else {
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(this@PayInviteActivity, "支付结果确认中", Toast.LENGTH_SHORT).show()

                        } else {
                            // 其他值视为支付失败
                            Toast.makeText(this@PayInviteActivity, "支付失败", Toast.LENGTH_SHORT).show()

                        }
                    }
                }

                else -> {

                }
            }
        }
    }

    /**
     * Receives bus events on the main thread, which is possible because useEventBus returns true.
     * Code 33 takes the same path as a successful payment, and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        when (messageEvent.code) {
            33 -> {
                startActivity<ChatActivity>("userId" to emchat_username, "name" to nick_name)
                finish()
                EventBus.getDefault().post(Event(28))
                finish()
            }
        }
    }


    /**
     * Replaces the coupon list and the adapter data with the server's coupons. The row hint shows
     * the count, for example "3张" for three coupons; with none the row is hidden.
     */
    override fun setData3(info: ArrayList<Coupon>) {
        list2 = info
        if (list2.size > 0) {
            ll_coupon.visibility = View.VISIBLE
            coupon.setHint("" + list2.size + "张")
        } else {
            ll_coupon.visibility = View.GONE
        }
        adapter2.setNewData(list2)
    }

    var order_sn = ""

    var type = "0"
    /**
     * Sent to the server as use_money; 1 means the balance is applied. It starts at 1 and is
     * flipped by the iv_ye switch.
     */
    private var ye_state = 1//余额状态
    /**
     * 0 until the user picks one; zgb_image sets 1 and wx_image sets 2, and the submit logic
     * branches on it.
     */
    private var pay_way = 0//支付方式
    /**
     * Coupon id sent to the server; coupon_id2 keeps the list item's own id to restore the
     * selection mark.
     */
    private var coupon_id = ""//优惠券id

    /**
     * Requests payment info for order_sn (never second_order_sn); the reply goes to
     * setData(PayInfoBean).
     */
    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("order_sn", order_sn)
        mPresenter.getData("Api/Order/getOrderPayInfo", params)
    }

    var nick_name = ""
    var emchat_username = ""

    var second_order_sn = ""
    /**
     * When it is 1, the amount comes from over_money and payment is submitted with
     * second_order_sn.
     */
    private var type_xf = 0

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.setText("支付")
        vip.visibility = View.GONE
    }

    /**
     * Reads the order identifiers from the intent; second_order_sn is read only when type_xf is 1,
     * so otherwise it stays "". A type of "1" shows the coupon row.
     */
    override fun initData() {
        order_sn = intent.getStringExtra("order_sn")
        type = intent.getStringExtra("type")
        emchat_username = intent.getStringExtra("emchat_username")
        nick_name = intent.getStringExtra("nick_name")
        type_xf = intent.getIntExtra("type_xf", 0)
        if (type_xf == 1) {
            second_order_sn = intent.getStringExtra("second_order_sn")
        }


        if (type.equals("1")) {
            ll_coupon.visibility = View.VISIBLE
        } else {
            ll_coupon.visibility = View.GONE
        }
    }

    private val SDK_PAY_FLAG: Int = 1

    /**
     * The init block below reads this lazy value, so the presenter is created and attached while
     * the activity is being constructed.
     */
    private val mPresenter: PayInvitePresenter by lazy {
        PayInvitePresenter(
            this
        )
    }

    init {
        mPresenter.attachView(this)
    }

    /**
     * Sets up the coupon list and every click handler, then loads payment info through getNet.
     */
    override fun start() {
        rv2.setLayoutManager(LinearLayoutManager(this))
        adapter2 = Coupon3Adapter(list2)
        adapter2.bindToRecyclerView(rv2)
        adapter2.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            // Allows only one coupon at a time. Tapping the selected coupon clears it and resets
            // every price label to num2 with couponMoney "0". Tapping another coupon clears all
            // marks, marks this one and applies its amount through setState.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.data[position] as Coupon
                if (item.state2 == 1) {
                    list2[position].state2 = 0
                    coupon_id = ""
                    coupon.setText("")
                    coupon.setHint("" + list2.size + "张")
                    price4.setText("￥" + num2)
                    yhj.setText("优惠减￥0")
                    price.setText("支付金额：￥" + num2)
                    couponMoney = "0"
                    coupon_id2 = ""
                } else {
                    for (item in list2) {
                        item.state2 = 0
                    }
                    list2[position].state2 = 1
                    coupon_id = item.coupon_id
                    coupon_id2 = item.id
                    setState(item.coupon_money)
                }
                adapter2.notifyDataSetChanged()
            }
        })

        ll.onClick { ll.visibility = View.GONE }
        // Opens the coupon panel. The marks are rebuilt from coupon_id2, so only the coupon last
        // applied shows as selected, or none if coupon_id2 is blank.
        ll_coupon.onClick {

            if (list2.size == 0) {
                Toast.makeText(this@PayInviteActivity, "没有可用优惠券", Toast.LENGTH_SHORT).show()
            } else {
                ll.visibility = View.VISIBLE
                if (coupon_id2.isNotBlank()) {
                    for (item in list2) {
                        if (item.id == coupon_id2) {
                            item.state2 = 1
                        } else {
                            item.state2 = 0
                        }
                    }
                } else {
                    for (item in list2) {
                        item.state2 = 0
                    }
                }
                adapter2.notifyDataSetChanged()
            }
        }

        // Closes the panel and shows the raw difference without DecimalFormat, so 50.0 − 10.0
        // displays as "￥40.0". If the balance is on, it re-checks whether third-party options are
        // needed.
        qr.onClick {
            ll.visibility = View.GONE
            price4.setText("￥" + (num2.toDouble() - couponMoney.toDouble()))
            if (ye_state == 1) setData()
        }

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


        // Turning the balance on re-runs the shortfall check. Turning it off always shows both
        // third-party options, because then they must cover the whole amount.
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
                Toast.makeText(this@PayInviteActivity, "没有可用余额", Toast.LENGTH_SHORT).show()
            }

        }

        getNet()

        // Chooses the request from three states. If the balance is on but short, a pay method is
        // required. If the balance is on and covers the amount, the user confirms the net amount.
        // If the balance is off, a pay method is required and the request is sent without a
        // dialog.
        logo_in.onClick {
            val params = HttpParams()
            if (ye_state == 1) {
                if (num_prie < (num2.toDouble() - couponMoney.toDouble())) {
                    when (pay_way) {
                        0 -> {
                            Toast.makeText(this@PayInviteActivity, "余额不足,请添加其他支付方式", Toast.LENGTH_SHORT).show()
                        }
                        else -> {
                            if (num_prie > 0) {
                                // Formats with at most two decimals and no trailing zeros: a
                                // balance of 30.0 shows as "30" and 12.5 shows as "12.5".
                                var df = DecimalFormat("##.##")
                                var aa = df.format(num_prie)
                                // The dialog shows how much balance will be used. The request is
                                // built only when the user confirms, so cancelling sends nothing.
                                DialogUtils.newInstance()
                                    .Show2(this@PayInviteActivity, aa, object : DialogCallBack {
                                        override fun onConfirm() {
                                            params.put("token", LoginUtils.getUser()?.token)

                                            if (type_xf == 1) {
                                                params.put("order_sn", second_order_sn)
                                            } else {
                                                params.put("order_sn", order_sn)
                                            }
                                            params.put("use_money", ye_state)
                                            if (coupon_id.isNotBlank()) {
                                                params.put("coupon_id", coupon_id)
                                            }
                                            params.put("pay_way", pay_way)

                                            // WeChat goes through getData4, whose reply reaches
                                            // setData2. Alipay goes through getData2, whose reply
                                            // reaches setData(PayOrderBean).
                                            if (pay_way == 2) {
                                                mPresenter.getData4("/Api/Order/payOrder", params)
                                            } else {
                                                mPresenter.getData2("/Api/Order/payOrder", params)
                                            }

                                        }
                                    })
                            } else {
                                params.put("token", LoginUtils.getUser()?.token)
                                if (type_xf == 1) {
                                    params.put("order_sn", second_order_sn)
                                } else {
                                    params.put("order_sn", order_sn)
                                }
                                params.put("use_money", ye_state)
                                if (coupon_id.isNotBlank()) {
                                    params.put("coupon_id", coupon_id)
                                }
                                params.put("pay_way", pay_way)
                                if (pay_way == 2) {
                                    mPresenter.getData4("/Api/Order/payOrder", params)
                                } else {
                                    mPresenter.getData2("/Api/Order/payOrder", params)
                                }
                            }
                        }
                    }
                } else {
                    var df = DecimalFormat("##.##")
                    // For example, num2 "50" and couponMoney "10" give "40".
                    var aa = df.format(num2.toDouble() - couponMoney.toDouble())
                    DialogUtils.newInstance()
                        .Show2(this@PayInviteActivity, aa, object : DialogCallBack {
                            override fun onConfirm() {
                                params.put("token", LoginUtils.getUser()?.token)
                                if (type_xf == 1) {
                                    params.put("order_sn", second_order_sn)
                                } else {
                                    params.put("order_sn", order_sn)
                                }
                                params.put("use_money", ye_state)
                                if (coupon_id.isNotBlank()) {
                                    params.put("coupon_id", coupon_id)
                                }
                                mPresenter.getData2("/Api/Order/payOrder", params)
                            }
                        })
                }

            } else {
                // With the balance off the chosen method must pay everything: 2 uses the WeChat
                // request, and any other non-zero value uses getData2.
                when (pay_way) {
                    0 -> {
                        Toast.makeText(this@PayInviteActivity, "请选择支付方式", Toast.LENGTH_SHORT).show()

                    }
                    2 -> {
                        params.put("token", LoginUtils.getUser()?.token)
                        if (type_xf == 1) {
                            params.put("order_sn", second_order_sn)
                        } else {
                            params.put("order_sn", order_sn)
                        }
                        params.put("use_money", ye_state)
                        if (coupon_id.isNotBlank()) {
                            params.put("coupon_id", coupon_id)
                        }
                        params.put("pay_way", pay_way)

                        mPresenter.getData4("/Api/Order/payOrder", params)
                    }
                    else -> {
                        params.put("token", LoginUtils.getUser()?.token)
                        if (type_xf == 1) {
                            params.put("order_sn", second_order_sn)
                        } else {
                            params.put("order_sn", order_sn)
                        }
                        params.put("use_money", ye_state)
                        if (coupon_id.isNotBlank()) {
                            params.put("coupon_id", coupon_id)
                        }
                        params.put("pay_way", pay_way)
                        mPresenter.getData2("/Api/Order/payOrder", params)
                    }
                }

            }
        }
    }

    /**
     * Balance text and amount-due text as the server sent them; both stay "0" until
     * setData(PayInfoBean) runs.
     */
    private var num11 = "0"
    private var num2 = "0"

    private var coupon_id2 = ""
    /**
     * Backing list for adapter2; setData3 replaces it, and state2 on each item marks which coupon
     * is selected.
     */
    var list2 = ArrayList<Coupon>()
    /**
     * Amount of the applied coupon as text, "0" when none; it is subtracted from num2 wherever a
     * net amount is computed.
     */
    private var couponMoney = "0"
    /**
     * Applies a coupon amount to every price label. For example, with num2 "50" and coupon "12.5",
     * it shows "￥37.5", "-￥12.5" and "优惠减￥12.5".
     */
    private fun setState(coupon2: String) {
        couponMoney = coupon2
        var df = DecimalFormat("##.##")
        var aa = df.format(num2.toDouble() - couponMoney.toDouble())
        price4.setText("￥" + aa)
        coupon.setText("-￥" + couponMoney)
        yhj.setText("优惠减￥" + couponMoney)
        price.setText("支付金额：￥" + aa)
    }

    /**
     * Detaches the presenter so its later replies no longer reach this destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun layoutId(): Int {
        return R.layout.activity_pay_invite
    }


    override fun useEventBus(): Boolean {
        return true
    }
}
