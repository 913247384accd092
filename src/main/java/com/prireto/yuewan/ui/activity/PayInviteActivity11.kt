/*
 * Runs the checkout screen for one order. It asks the presenter for the order's pay info, then
 * lets the user pick an optional coupon, turn the account balance on or off, and choose Alipay or
 * WeChat before sending an Api/Order/payOrder request. Presenter replies arrive through the
 * PayInviteContract.View callbacks. The pay-info reply fills in the amounts and may start the
 * coupon request, whose reply fills the coupon sheet. The click handlers all read and update the
 * same state: the due amount num2, the discount couponMoney, the balance num_prie, and the flags
 * ye_state and pay_way. Each completed path finishes the activity and posts Event(28) on EventBus:
 * pay way "0", an Alipay "9000" result, or an event with code 36.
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
import com.prireto.yuewan.bean.PayInfoBean
import com.prireto.yuewan.bean.PayOrderBean
import com.prireto.yuewan.bean.PayWXBean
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

class PayInviteActivity11 : BaseActivity(), PayInviteContract.View {
    private var num2 = "0"         //支付详情实际未支付金额
    private var num11 = "0"      //余额
    /**
     * Created lazily, but the init block below touches it, so the presenter is built and attached
     * while the activity is constructed. onDestroy detaches it again.
     */
    private val mPresenter: PayInvitePresenter by lazy { PayInvitePresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    /**
     * Parsed balance. It keeps its old value when user_money is blank. Only a value above 0 lets
     * the balance switch be turned back on.
     */
    private var num_prie = 0.0        //余额
    private var pay_prie =
        0.0 //需要支付的金额
    private var pay_way = 0        //支付方式 0：未选择 1: 支付宝 2: 微信
    private val SDK_PAY_FLAG = 1
    var emchat_username = ""
    var nick_name = ""
    /**
     * setData(PayOrderBean) passes this handler to PaymentUtil.payAlipay, and the Alipay outcome
     * comes back here as a message.
     */
    private val mHandler = object : Handler() {
        @SuppressLint("HandlerLeak")
        //这里可能会造成内存泄露
        override fun handleMessage(msg: Message) {
            // Messages whose what is not SDK_PAY_FLAG are ignored.
            if (msg.what == SDK_PAY_FLAG) {
                @Suppress("UNCHECKED_CAST")
                val pay_result = PayResult(msg.obj as MutableMap<String, String>)
                pay_result.result
                val resultStatus = pay_result.resultStatus
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 判断resultStatus 为9000则代表支付成功
                    Toast.makeText(this@PayInviteActivity11, "支付成功", Toast.LENGTH_SHORT).show()
                    // finish() only schedules the close, so the EventBus post below still runs.
                    // Event(28) is the code that every success path in this class posts.
                    finish()
                    EventBus.getDefault().post(
                        Event(
                            28
                        )
                    )
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    //判断resultStatus 为8000则代表支付结果确认中
                    Toast.makeText(this@PayInviteActivity11, "支付结果确认中", Toast.LENGTH_SHORT).show()
                } else {
                    //判断resultStatus 为其他值则代表支付失败
                    Toast.makeText(this@PayInviteActivity11, "支付失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    /**
     * Assigned in start(). setData3 uses it, and the coupon request is only issued from
     * setData(PayInfoBean), which follows the getNet() call at the end of start().
     */
    lateinit var adapter2: Coupon3Adapter
    var order_sn = ""              //支付编号
    var second_order_sn = ""
    var type = "0"
    /**
     * 1 means the balance is applied and 0 means it is not. It starts at 1, so the balance is on
     * by default. The same number is sent to the server as use_money.
     */
    private var ye_state = 1
    /**
     * coupon_id is what payOrder receives. coupon_id2 holds the list item's id and is used to
     * re-mark the chosen item when the sheet is reopened.
     */
    private var coupon_id = ""
    private var coupon_id2 = ""
    var list2: ArrayList<Coupon> = arrayListOf()
    /**
     * Discount of the chosen coupon, as text, or "0" when none is chosen. It is subtracted from
     * num2 wherever the payable amount is needed.
     */
    private var couponMoney = "0"
    /**
     * 1 switches the screen to second_order_sn and over_money instead of order_sn and need_pay.
     */
    private var type_xf = 0
    override fun setData(info: PayInfoBean) {
        num11 = info.user_money//余额
        // For example, with type_xf 1 an over_money of "20" becomes num2, and need_pay is ignored.
        num2 = if (type_xf == 1) {
            info.over_money
        } else {
            //最终支付金额
            info.need_pay
        }
        ms.text = "请在" + info.order_cancel_time + "分钟内支付"                      //订单取消时间
        price.text = "支付金额：￥$num2"                          //当前支付
        price4.text = "￥$num2"                                      //实际支付
        price2.text = "￥$num11"                                //余额
        if (!num11.isNullOrBlank()) {
            num_prie = num11.toDouble()
        }
        //判断余额是否大于0
        if (num_prie > 0) {
            //显示余额可用按钮
            iv_ye.visibility = View.VISIBLE
            // Because the balance is on by default, the method choices are hidden right away if
            // the balance covers num2 minus any coupon.
            setData()
        } else {
            //隐藏余额可用按钮
            iv_ye.visibility = View.GONE
            //显示微信支付或支付宝支付 各自实现
            zfb_iv.visibility = View.VISIBLE
            iv_wx.visibility = View.VISIBLE
        }
        if (!num2.isNullOrBlank()) {
            pay_prie = num2.toDouble()
        }
        // If coupon_money cannot be parsed, the exception is swallowed and no coupon request is
        // made.
        try {
            // A positive coupon_money leaves the coupon list unrequested. Only zero or less
            // fetches the member's coupons for total_price.
            if (info.coupon_money.toDouble() > 0) {

            } else {
                val params = HttpParams()
                params.put("token", LoginUtils.getUser()?.token)
                params.put("total_money", info.total_price)
                mPresenter.getData3("Api/Order/getMemberCoupon", params)
            }
        } catch (e: Exception) {

        }
        // Hidden here regardless; setData3 shows the row again only when the coupon reply has
        // entries.
        ll_coupon.visibility = View.GONE
        DialogUtils.newInstance().ShowPay(this, info.order_cancel_rate)
    }

    override fun setData(info: PayOrderBean) {
        // Pay way "0" ends the flow here, the same way an Alipay success does. "2" does nothing in
        // this callback.
        when (info.pay_way) {
            "0" -> {
                finish()
                EventBus.getDefault().post(
                    Event(
                        28
                    )
                )
            }
            "1" -> {
                // The status toast for this payment comes later, from mHandler.
                PaymentUtil.payAlipay(this, info.params, mHandler)
            }
            "2" -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        if (messageEvent.code == 36) {
            finish()
            EventBus.getDefault().post(
                Event(
                    28
                )
            )
        }
    }

    override fun setData2(info: PayWXBean) {
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        // Written before the WeChat payment call, so the value is already stored when that call
        // starts.
        PreferenceUtils.putInt("statePay", 36)
        PaymentUtil.payWxPayment(api, info.params)
    }

    override fun setData3(info: ArrayList<Coupon>) {
        // The list is replaced, not filled, so the adapter is given it through setNewData. For
        // example, three coupons set the hint to "3张".
        list2 = info
        if (list2.size > 0) {
            ll_coupon.visibility = View.VISIBLE
            coupon.hint = list2.size.toString() + "张"
        } else {
            //没有优惠卷
            ll_coupon.visibility = View.GONE
        }
        adapter2.setNewData(list2)
    }


    override fun initView() {
        //处理返回点击
        iv_left.onClick {
            finish()
        }
        tv_title.text = "支付"
        vip.visibility = View.GONE
    }

    override fun initData() {
        order_sn = intent.getStringExtra("order_sn")
        type = intent.getStringExtra("type")
        emchat_username = intent.getStringExtra("emchat_username")
        nick_name = intent.getStringExtra("nick_name")
        type_xf = intent.getIntExtra("type_xf", 0)
        // second_order_sn is only read when type_xf is 1.
        if(type_xf==1){
            second_order_sn=intent.getStringExtra("second_order_sn")
        }
        // Type "1" shows the coupon row before any coupon data has arrived.
        if (type == "1") {
            ll_coupon.visibility = View.VISIBLE
        } else {
            ll_coupon.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun start() {

        // The adapter is built before getNet() runs, so setData3 always finds adapter2 assigned.
        rv2.layoutManager = LinearLayoutManager(this)
        adapter2 = Coupon3Adapter(list2)
        adapter2.bindToRecyclerView(rv2)
        adapter2.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as Coupon
            //改变数据
            if (bean.state2 == 1) {
                list2[position].state2 = 0
                coupon_id = ""
                coupon.text = ""
                coupon.hint = list2.size.toString() + "张"
                price4.text = "￥$num2"
                yhj.text = "优惠减￥0"
                price.text = "支付金额：￥$num2"
                couponMoney = "0"
                coupon_id2 = ""
            } else {
                // Only one coupon can be chosen at a time: all flags are cleared before the tapped
                // one is set.
                for (item in list2) {
                    item.state2 = 0
                }
                list2[position].state2 = 1
                coupon_id = bean.coupon_id
                coupon_id2 = bean.id
                setState(bean.coupon_money)
            }
            adapter2.notifyDataSetChanged()
        }
        // Tapping the overlay only closes it. Any coupon picked is already held in coupon_id and
        // couponMoney.
        ll.onClick {
            ll.visibility = View.GONE
        }
        ll_coupon.onClick {
            if (list2.size == 0) {
                Toast.makeText(this@PayInviteActivity11, "没有可用优惠券", Toast.LENGTH_SHORT).show()
            } else {
                ll.visibility = View.VISIBLE
                // Flags are re-marked from coupon_id2, so the sheet shows the remembered choice.
                if (!coupon_id2.isNullOrBlank()) {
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

        qr.onClick {
            ll.visibility = View.GONE
            // couponMoney is parsed with toDouble. The result is an unformatted Double, e.g. "50.00"
            // minus "10" shows "￥40.0", while setState shows "￥40".
            price4.text = "￥" + (num2.toDouble() - couponMoney.toDouble())
            coupon.text = "￥$couponMoney"
            // With the balance on, the method choices are checked again against the discounted
            // amount.
            if (ye_state == 1) setData()
        }
        // The two radio images are swapped by hand; pay_way alone records the choice.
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
        iv_ye.onClick {
            if (num_prie > 0) {
                if (ye_state == 0) {
                    ye_state = 1
                    setData()
                    iv_ye.setImageResource(R.mipmap.btn_switch_on)
                } else {
                    //显示微信支付或支付宝支付 各自实现
                    zfb_iv.visibility = View.VISIBLE
                    iv_wx.visibility = View.VISIBLE
                    // Turning the balance off shows both methods but leaves pay_way as it was.
                    ye_state = 0
                    iv_ye.setImageResource(R.mipmap.btn_switch_off)
                }
            } else {
                Toast.makeText(this@PayInviteActivity11, "没有可用余额", Toast.LENGTH_SHORT).show()
            }

        }
        //网络请求
        getNet()
        // The request depends on ye_state, on whether the balance covers num2 minus couponMoney,
        // and on pay_way. Choice 2 always goes through getData4 and every other case through
        // getData2.
        logo_in.onClick {
            val params = HttpParams()
            if (ye_state == 1) {
                //使用余额支付
                //方式一、完全抵消 二、部分抵消
                if (num_prie < (num2.toDouble() - couponMoney.toDouble())) {
                    //余额不足
                    if (pay_way == 0) {
                        Toast.makeText(this@PayInviteActivity11,"余额不足,请添加其他支付方式",Toast.LENGTH_SHORT).show()
                        //请先选择其他支付方式
                    } else {
                        //使用余额抵扣
                        if (num_prie > 0) {
                            // The dialog shows the balance that will be deducted, formatted with
                            // "##.##": 30.0 shows as "30" and 12.5 as "12.5". The request is only
                            // sent on confirm.
                            val df = DecimalFormat("##.##")
                            val price = df.format(num_prie)
                            DialogUtils.newInstance().Show2(this@PayInviteActivity11, price,
                                object : DialogCallBack {
                                    override fun onConfirm() {
                                        params.put("token", LoginUtils.getUser()?.token)
                                        if(type_xf==1){
                                            params.put("order_sn", second_order_sn)
                                        }else{
                                            params.put("order_sn", order_sn)
                                        }
                                        params.put("use_money", ye_state)
                                        if (!coupon_id.isNullOrBlank()) {
                                            params.put("coupon_id", coupon_id)
                                        }
                                        params.put("pay_way", pay_way)
                                        if (pay_way == 2) {
                                            mPresenter.getData4("/Api/Order/payOrder", params)
                                        } else {
                                            mPresenter.getData2("/Api/Order/payOrder", params)
                                        }
                                    }
                                })
                        } else {
                            //直接使用第三方支付
                            params.put("token", LoginUtils.getUser()?.token)
                            if(type_xf==1){
                                params.put("order_sn", second_order_sn)
                            }else{
                                params.put("order_sn", order_sn)
                            }
                            params.put("use_money", ye_state)
                            if (!coupon_id.isNullOrBlank()) {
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
                } else {
                    //余额支付
                    val df = DecimalFormat("##.##")
                    val price =
                        df.format(num2.toDouble() -couponMoney.toDouble())
                    DialogUtils.newInstance().Show2(this@PayInviteActivity11, price, object : DialogCallBack {
                        override fun onConfirm() {
                            params.put("token", LoginUtils.getUser()?.token)
                            if(type_xf==1){
                                params.put("order_sn", second_order_sn)
                            }else{
                                params.put("order_sn", order_sn)
                            }
                            params.put("use_money", ye_state)
                            if (!coupon_id.isNullOrBlank()) {
                                params.put("coupon_id", coupon_id)
                            }
                            mPresenter.getData2("/Api/Order/payOrder", params)
                        }
                    })
                }
            } else {
                //不使用余额抵扣
                if (pay_way == 0) {
                    //请先选择支付方式
                    Toast.makeText(this@PayInviteActivity11,"请选择支付方式",Toast.LENGTH_SHORT).show()
                } else {
                    if (pay_way == 2) {
                        //使用微信支付
                        params.put("token", LoginUtils.getUser()?.token)
                        if(type_xf==1){
                            params.put("order_sn", second_order_sn)
                        }else{
                            params.put("order_sn", order_sn)
                        }
                        params.put("use_money", ye_state)
                        if (!coupon_id.isNullOrBlank()) {
                            params.put("coupon_id", coupon_id)
                        }
                        params.put("pay_way", pay_way)
                        mPresenter.getData4("/Api/Order/payOrder", params)
                    } else {
                        //使用支付宝支付
                        params.put("token", LoginUtils.getUser()?.token)
                        if(type_xf==1){
                            params.put("order_sn", second_order_sn)
                        }else{
                            params.put("order_sn", order_sn)
                        }
                        params.put("use_money", ye_state)
                        if (!coupon_id.isNullOrBlank()) {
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
     * 判断余额是否大于  支付金额   如果大于  +微信 支付宝失效
     */
    private fun setData() {
        // The local num2 shadows the field and holds the amount after the coupon. With "50" and
        // couponMoney "10" it gives 40, so a balance of 45 hides both methods and a balance of 30
        // shows them.
        val num2 = (num2.toDouble() - couponMoney.toDouble())
        if (num_prie < num2) {
            //显示微信支付或支付宝支付 各自实现
            zfb_iv.visibility = View.VISIBLE
            iv_wx.visibility = View.VISIBLE
        } else {
            //隐藏微信支付或支付宝支付 各自实现
            zfb_iv.visibility = View.GONE
            iv_wx.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setState(coupon2: String) {
        // Stores the discount first, because qr, setData() and the pay button all read couponMoney
        // later.
        couponMoney = coupon2
        // For example, num2 "50" with coupon "10" shows "￥40", "-￥10" and "优惠减￥10".
        val num2 = num2.toDouble() - couponMoney.toDouble()
        val df = DecimalFormat("##.##")
        val money = df.format(
            num2
        )
        price4.text = "￥$money"
        coupon.text = "-￥$couponMoney"
        yhj.text = "优惠减￥$couponMoney"
        price.text = "支付金额：￥$money"
    }

    /**
     * 获取余额支付金额  调用setData()
     */

    private fun getNet() {
        val params = HttpParams()

        params.put("token", LoginUtils.getUser()?.token)
        // Sends second_order_sn as order_sn whatever type_xf is.
        params.put("order_sn", second_order_sn)
        mPresenter.getData("Api/Order/getOrderPayInfo", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call in init.
        mPresenter.detachView()
    }

    override fun layoutId(): Int {
        // Must stay activity_pay_invite, because the synthetic view references imported above
        // resolve against this layout.
        return R.layout.activity_pay_invite
    }

    override fun useEventBus(): Boolean {
        // onEvent is the only @Subscribe method in this class.
        return true
    }
}
