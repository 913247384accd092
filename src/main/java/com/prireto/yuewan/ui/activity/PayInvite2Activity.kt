/*
 * Runs the payment page for one order: it lets the user apply a coupon, switch account balance on
 * or off and pick a payment way, then asks the presenter to pay. initData reads the intent extras,
 * and start wires the click handlers and calls getNet, whose reply lands in setData(NeedPayBean).
 * For type "0" that reply also loads coupons into setData3. The pay button sends payRequest
 * through getData2 or getData4; replies come back in setData(PayOrderBean) or setData2(PayWXBean),
 * and a confirmed payment from the handler, the pay reply or an event with code 31 leads to the
 * same next screen. The fields num2, couponMoney, num_prie, ye_state and pay_way are shared by
 * every price calculation and keep their defaults until setData(NeedPayBean) fills them.
 */
package com.prireto.yuewan.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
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
import com.prireto.yuewan.huanxin.ChatActivity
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

import kotlinx.android.synthetic.main.activity_pay_invite.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Acts as the contract's View, so the presenter pushes results into the setData, setData2 and
 * setData3 overloads.
 */
class PayInvite2Activity : BaseActivity(), PayInvite2Contract.View {
    /**
     * Takes the page data and stores the balance as num11 and the amount due as num2, then
     * refreshes the labels. Example: user_money "12.5" and need_pay "30" give num_prie 12.5, so
     * the balance switch shows and setData() compares 12.5 with 30 minus the coupon. A blank
     * balance leaves num_prie at 0, which hides the switch and shows both payment ways.
     */
    override fun setData(info: NeedPayBean) {
        num11 = info.user_money
        num2 = info.need_pay
        // Only type "0" orders load coupons, priced against the amount due; the list arrives in
        // setData3.
        if (type == "0") {
            val params = HttpParams()
            params.put("token", LoginUtils.getUser()?.token)
            params.put("total_money", num2)
            mPresenter.getData3("Api/Order/getMemberCoupon", params)
        }

        price.text = "支付金额：￥$num2"
        price4.text = "￥$num2"

        price2.text = "￥$num11"
        ms.text = "${info.order_cancel_time}分钟内支付"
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

        // For type "2" the coupon was already taken from the intent, so the discounted prices can
        // only be drawn once num2 is known.
        if (couponMoney != "0") {
            setState(couponMoney)
        }
        // Shows the cancellation-rate dialog each time page data arrives.
        DialogUtils.newInstance().ShowPay(this, info.order_cancel_rate)
    }

    /**
     * Created in start() before getNet() runs, which is why setData3 can rely on it being set.
     */
    lateinit var adapter2: Coupon3Adapter
    /**
     * Balance as a number; stays 0 when none was given and gates the balance switch.
     */
    private var num_prie = 0.0
    private var pay_prie = 0.0
    /**
     * Handles the payRequest reply sent through getData2. Way "0" needs no outside app and goes
     * straight to the next screen, while way "1" hands the server's params to
     * PaymentUtil.payAlipay, whose result comes back to mHandler.
     */
    override fun setData(info: PayOrderBean) {
        val pay_way = info.pay_way
        when (pay_way) {
            "0" -> {
                // Type "0" continues to SelectTheUserActivity with request_id, and every other
                // type opens the chat; finish() drops this page from the back stack.
                if (type == "0") {
                    startActivity<SelectTheUserActivity>("request_id" to request_id)
                } else {
                    val intent = Intent(this, ChatActivity::class.java)
                    intent.putExtra("userId", emchat_username)
                    intent.putExtra("name", nick_name)
                    startActivity(intent)
                }
                finish()
            }
            "1" -> {
                PaymentUtil.payAlipay(
                    this,
                    info.params,
                    mHandler
                )
            }
            "2" -> {
                pay_way == "2"
            }
        }
    }

    private var num2 = "0"
    private var num11 = "0"
    private var emchat_username = "0"
    private var nick_name = "0"
    /**
     * Replaces the coupon list and marks the coupon whose id matches coupon_id2 as chosen, so a
     * coupon preselected for type "2" shows as picked. With none chosen, the hint shows the count,
     * for example "3张" for three coupons. An empty list hides the coupon row.
     */
    override fun setData3(info: ArrayList<Coupon>) {
        list2 = info
        if (list2.size > 0) {
            for (model in list2) {
                if (coupon_id2 == model.id) {
                    model.state2 = 1
                }
            }
            ll_coupon.visibility = View.VISIBLE
            if (coupon_id.isBlank()) {
                coupon.hint = "${list2.size}张"
            }
        } else {
            ll_coupon.visibility = View.GONE
        }
        // list2 now refers to a different list from the one given to the adapter in start(), so
        // the adapter has to be handed it again.
        adapter2.setNewData(list2)
    }

    /**
     * Handles the payRequest reply sent through getData4. It stores 31 under "statePay" before
     * opening the payment; 31 is also the event code onEvent waits for before it leaves the page.
     */
    override fun setData2(info: PayWXBean) {
        val msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        PreferenceUtils.putInt("statePay", 31)
        PaymentUtil.payWxPayment(msgApi, info.params)

    }

    /**
     * The init block attaches the view when the activity is built, before any lifecycle callback;
     * onDestroy detaches it.
     */
    val mPresenter: PayInvite2Presenter by lazy {
        PayInvite2Presenter(this)
    }

    init {
        mPresenter.attachView(this)
    }

    /**
     * Back closes the page, and the VIP row opens VipCenterActivity with state 0.
     */
    override fun initView() {

        iv_left.onClick {
            finish()
        }
        tv_title.text = "支付"
        vip.onClick {
            startActivity<VipCenterActivity>("state" to 0)
        }
    }

    /**
     * The only message code the handler reacts to; all other codes are ignored.
     */
    private val SDK_PAY_FLAG = 1
    /**
     * Turns the result map from payAlipay into PayResult. Success leads to the same next screen as
     * pay way "0" and onEvent. Status "8000" only shows a toast and leaves the page open.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as MutableMap<String, String>)
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus

                    // 判断resultStatus 为9000则代表支付成功
                    when {
                        TextUtils.equals(resultStatus, "9000") -> {
                            Toast.makeText(
                                this@PayInvite2Activity,
                                "支付成功",
                                Toast.LENGTH_SHORT
                            ).show()
                            if (type == "0") {
                                startActivity<SelectTheUserActivity>("request_id" to request_id)
                            } else {
                                val intent = Intent(
                                    this@PayInvite2Activity,
                                    ChatActivity::class.java
                                )
                                intent.putExtra("userId", emchat_username)
                                intent.putExtra("name", nick_name)
                                startActivity(intent)
                            }
                            finish()
                        }
                        TextUtils.equals(resultStatus, "8000") -> {
                            Toast.makeText(
                                this@PayInvite2Activity, "支付结果确认中",
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                        else -> {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误

                            Toast.makeText(
                                this@PayInvite2Activity, "支付失败",
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                    }
                }
                else -> {
                }
            }
        }
    }


    /**
     * Order number sent with both getNet and payRequest.
     */
    var order_sn = ""
    var second_order_sn = ""
    /**
     * The type decides the setup. Type "1" only sets the chat target. Type "2" also preselects a
     * Coupon from the extras, where coupon_id is what gets sent to the server and coupon_id2 is
     * matched against list item ids. Any other type reads request_id from "ids" and shows the VIP
     * row.
     */
    override fun initData() {

        order_sn = intent.getStringExtra("order_sn")
        Log.e("SelectTheUser2Activity", "====" + order_sn)
        type = intent.getStringExtra("type")
        if (type == "1") {
            vip.visibility = View.GONE
            ll_coupon.visibility = View.GONE
            emchat_username = intent.getStringExtra("emchat_username")
            nick_name = intent.getStringExtra("nick_name")
        } else if (type == "2") {
            emchat_username = intent.getStringExtra("emchat_username")
            nick_name = intent.getStringExtra("nick_name")
            ll_coupon.visibility = View.GONE
            val bean = intent.getSerializableExtra("bean") as Coupon
            coupon.text = "-¥" + bean.coupon_money
            couponMoney = bean.coupon_money
            coupon_id = bean.coupon_id
            coupon_id2 = bean.id
            vip.visibility = View.GONE
        } else {
            vip.visibility = View.VISIBLE
            request_id = intent.getStringExtra("ids")
            // The coupon row starts hidden here, and setData3 shows it when coupons come back.
            ll_coupon.visibility = View.GONE
        }


    }

    override fun start() {
        // Opens the coupon overlay ll and re-marks the list from coupon_id2, so only the coupon
        // now applied shows as chosen.
        ll_coupon.onClick {
            if (list2.size == 0) {
                Toast.makeText(
                    this@PayInvite2Activity,
                    "没有可用优惠券",
                    Toast.LENGTH_SHORT
                ).show()

            } else {
                ll.visibility = View.VISIBLE
                if (coupon_id2.isNotBlank()) {
                    for (model in list2) {
                        if (model.id == coupon_id2) {
                            model.state2 = 1
                        } else {
                            model.state2 = 0
                        }
                    }
                } else {
                    for (model in list2) {
                        model.state2 = 0
                    }
                }
                adapter2.notifyDataSetChanged()
            }
        }

        rv2.layoutManager = LinearLayoutManager(this@PayInvite2Activity)
        adapter2 = Coupon3Adapter(list2)
        adapter2.bindToRecyclerView(rv2)
        // Tapping the chosen coupon clears it and restores the full price num2. Tapping another
        // clears all marks, selects that one, stores both ids and lets setState reprice; for
        // example num2 "30" with coupon_money "5" shows "￥25".
        adapter2.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as Coupon
            if (item.state2 == 1) {
                list2[position].state2 = 0
                coupon_id = ""
                coupon_id2 = ""
                coupon.text = ""
                coupon.hint = "${list2.size}张"
                price.text = "支付金额：￥$num2"
                price4.text = "￥$num2"
                yhj.text = "优惠减￥0"
                couponMoney = "0"
            } else {
                for (model in list2) {
                    model.state2 = 0
                }
                list2[position].state2 = 1
                coupon_id = item.coupon_id
                coupon_id2 = item.id
                setState(item.coupon_money)
            }
            adapter2.notifyDataSetChanged()
        }



        ll.onClick {
            ll.visibility = View.GONE
        }
        // If the balance is on, setData() checks again whether the balance covers the reduced
        // amount.
        qr.onClick {
            ll.visibility = View.GONE
            // couponMoney is parsed as a decimal number here and in setState()/setData(). Example:
            // num2 "30", coupon "5" gives 25.0.
            val i = num2.toDouble() - couponMoney.toDouble()
            price4.text = "￥${i.toDouble()}"
            coupon.text = "￥$couponMoney"
            if (ye_state == 1) setData()
        }

        // pay_way 1 and 2 come from these two images; 0 means no way has been picked, and the pay
        // button rejects it when one is needed.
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

        // The switch works only when num_prie is above 0. Turning it on runs setData(), which
        // hides the outside payment ways if the balance covers the amount, and turning it off
        // shows both ways again.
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
                Toast.makeText(
                    this@PayInvite2Activity,
                    "没有可用余额",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Called after every handler and the adapter exist, so the reply can update views and
        // start the coupon load.
        getNet()
        // Builds payRequest from the amount i = num2 minus couponMoney. Way 2 goes through
        // getData4 and its reply reaches setData2; every other way goes through getData2 and its
        // reply reaches setData(PayOrderBean).
        logo_in.onClick {
            val params = HttpParams()
            if (ye_state == 1) {
                val i = num2.toDouble() - couponMoney.toDouble()
                // Balance on but short: a payment way is required, and the balance part is
                // confirmed in a dialog before sending. Example: 30 minus 5 is 25 and the balance
                // is 12.5, so with way 1 the dialog shows "12.50".
                if (num_prie < i) {
                    if (pay_way == 0) {
                        Toast.makeText(
                            this@PayInvite2Activity,
                            "余额不足,请添加其他支付方式",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        if (num_prie > 0) {
                            val shortmoney = num_prie
                            // "#.00" always prints two decimals but no leading zero, so 0.5
                            // becomes ".50".
                            val price1 = DecimalFormat("#.00").format(shortmoney)
                            DialogUtils.newInstance().Show2(
                                this@PayInvite2Activity,
                                price1,
                                object : DialogCallBack {
                                    override fun onConfirm() {
                                        params.put("token", LoginUtils.getUser()?.token)
                                        params.put("order_sn", order_sn)
                                        // Sends ye_state as given, 1 when the balance is used and
                                        // 0 when it is not.
                                        params.put("use_money", ye_state)
                                        if (coupon_id.isNotBlank()) {
                                            params.put("coupon_id", coupon_id)
                                        }
                                        params.put("pay_way", pay_way)
                                        if (pay_way == 2) {
                                            mPresenter.getData4(
                                                "/Api/Requests/payRequest", params
                                            )
                                        } else {
                                            mPresenter.getData2(
                                                "/Api/Requests/payRequest", params
                                            )
                                        }

                                    }
                                })
                        } else {
                            params.put("token", LoginUtils.getUser()?.token)
                            params.put("order_sn", order_sn)
                            params.put("use_money", ye_state)
                            if (coupon_id.isNotBlank()) {
                                params.put("coupon_id", coupon_id)
                            }
                            params.put("pay_way", pay_way)
                            if (pay_way == 2) {
                                mPresenter.getData4(
                                    "/Api/Requests/payRequest", params
                                )
                            } else {
                                mPresenter.getData2(
                                    "/Api/Requests/payRequest", params
                                )
                            }
                        }
                    }
                } else {
                    // Balance covers the whole amount: the dialog shows the discounted total, and
                    // the request goes through getData2 with no pay_way.
                    val shortmoney = i
                    val price = DecimalFormat("#.00").format(shortmoney)
                    DialogUtils.newInstance().Show2(
                        this@PayInvite2Activity,
                        price,
                        object : DialogCallBack {
                            override fun onConfirm() {
                                params.put("token", LoginUtils.getUser()?.token)
                                params.put("order_sn", order_sn)
                                if (coupon_id.isNotBlank()) {
                                    params.put("coupon_id", coupon_id)
                                }
                                params.put("use_money", ye_state)
                                mPresenter.getData2(
                                    "/Api/Requests/payRequest", params
                                )
                            }
                        })

                }
            } else {
                // Balance off: the order is paid only through the chosen outside way.
                if (pay_way == 0) {
                    Toast.makeText(
                        this@PayInvite2Activity,
                        "请选择支付方式",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    if (pay_way == 2) {
                        params.put("token", LoginUtils.getUser()?.token)
                        params.put("order_sn", order_sn)
                        if (coupon_id.isNotBlank()) {
                            params.put("coupon_id", coupon_id)
                        }
                        params.put("use_money", ye_state)
                        params.put("pay_way", pay_way)
                        mPresenter.getData4(
                            "/Api/Requests/payRequest", params
                        )
                    } else {
                        params.put("token", LoginUtils.getUser()?.token)
                        params.put("order_sn", order_sn)
                        if (coupon_id.isNotBlank()) {
                            params.put("coupon_id", coupon_id)
                        }
                        params.put("use_money", ye_state)
                        params.put("pay_way", pay_way)
                        mPresenter.getData2(
                            "/Api/Requests/payRequest", params
                        )
                    }
                }
            }
        }
    }

    /**
     * Shows the outside payment ways only when the balance is below the discounted amount. A
     * balance of 12.5 against 25 shows them, and 40 against 25 hides them. It never changes
     * ye_state or the switch icon.
     */
    private fun setData() {
        val i = num2.toDouble() - couponMoney.toDouble()
        if (num_prie < i) {
            zfb_iv.visibility = View.VISIBLE
            iv_wx.visibility = View.VISIBLE
        } else {
            zfb_iv.visibility = View.GONE
            iv_wx.visibility = View.GONE
        }
    }


    /**
     * ye_state starts at 1, so the pay button treats the balance as used until it is switched off.
     */
    private var pay_way = 0
    private var ye_state = 1
    private var coupon_id = ""
    private var coupon_id2 = ""
    /**
     * The list backing the coupon adapter; its items' state2 values mark the chosen coupon.
     */
    var list2 = ArrayList<Coupon>()
    /**
     * Decimal text where "0" means no coupon; setData(NeedPayBean) compares it with exactly "0".
     */
    private var couponMoney = "0"
    override fun layoutId(): Int {
        return R.layout.activity_pay_invite
    }

    /**
     * "0", "1" or "2" from the intent; it picks both the setup in initData and the screen that
     * follows payment.
     */
    var type = "0"
    var request_id = ""

    /**
     * Returning true registers onEvent for events.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Event code 31 finishes the payment on the main thread with the same navigation as the other
     * success paths.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        if (messageEvent.getCode() == 31) {
            if (type == "0") {
                startActivity<SelectTheUserActivity>("request_id" to request_id)
            } else {
                val intent = Intent(this, ChatActivity::class.java)
                intent.putExtra("userId", emchat_username)
                intent.putExtra("name", nick_name)
                startActivity(intent)
            }
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()

    }

    /**
     * Stores the coupon and reprices with "##.##", which drops trailing zeros: 30 - 5 shows "25"
     * and 30 - 4.5 shows "25.5". It updates both price labels, the coupon row and the discount
     * label.
     */
    @SuppressLint("SetTextI18n")
    private fun setState(coupon2: String) {
        couponMoney = coupon2
        val i = num2.toDouble() - couponMoney.toDouble()
        val money = DecimalFormat("##.##").format(i)
        price4.text = "￥$money"
        price.text = "支付金额：￥$money"
        coupon.text = "-￥$couponMoney"
        yhj.text = "优惠减￥$couponMoney"
    }

    /**
     * Loads the amounts for order_sn; the reply arrives in setData(NeedPayBean).
     */
    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("order_sn", order_sn)
        mPresenter.getData("/Api/Requests/getRequestPayPage", params)
    }
}
