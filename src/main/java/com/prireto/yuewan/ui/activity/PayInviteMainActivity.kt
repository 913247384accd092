/*
 * Runs the payment screen for an order, from loading the amount due through coupon, balance and
 * third-party choices to sending the pay request and leaving for the chat screen once payment
 * succeeds. start() sets up the coupon list and click listeners, then getNet() requests pay info
 * for order_sn. setData(PayInfoBean) fills in the prices and, when type is "1", requests coupons,
 * which setData3 puts into list2 and adapter2. The pay button reads the shared state (num2,
 * couponMoney, num_prie, ye_state, pay_way and coupon_id) to build the payOrder request. Success
 * arrives through mHandler, setData(PayOrderBean) or onEvent. initData must set order_sn before
 * getNet runs.
 */
package com.prireto.yuewan.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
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
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_pay_invite.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick

class PayInviteMainActivity : BaseActivity(), PayInviteContract.View {

    /**
     * The user's balance, parsed from user_money. It stays 0.0 while that string is blank and
     * decides whether the balance switch can be used.
     */
    var num_prie:Double = 0.0
    /**
     * The amount due (num2) parsed as a Double.
     */
    private var pay_prie: Double = 0.0

    /**
     * 0 means no third-party method is chosen yet, 1 is set by the Alipay row and 2 by the WeChat
     * row. The value is sent as pay_way and also decides between getData4 and getData2.
     */
    var pay_way = 0
    /**
     * Read from the intent. When it is 1, the screen charges over_money instead of need_pay and
     * sends second_order_sn instead of order_sn.
     */
    var type_xf = 0
    var num2 = "0"
    private var num11 = "0"
    /**
     * Passed to ChatActivity as "userId" after a successful payment, and nick_name is passed as
     * "name".
     */
    private var emchat_username = "0"
    private var nick_name = "0"

    private val mPresenter by lazy { PayInvitePresenter(this) }

    /**
     * This runs during construction, so the lazy presenter is created here and attached before any
     * lifecycle callback.
     */
    init {
        mPresenter.attachView(this)
    }

    /**
     * mHandler handles only messages whose what equals this value and ignores all others.
     */
    private val SDK_PAY_FLAG = 1
    /**
     * Created without a Looper argument, so the handler is bound to the thread that builds the
     * activity, and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {

                    // This is an unchecked cast, so msg.obj must be a string map or this line
                    // throws a ClassCastException.
                    val payResult = PayResult(msg.obj as MutableMap<String, String>)

                    payResult.getResult()

                    val resultStatus = payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(this@PayInviteMainActivity, "支付成功", Toast.LENGTH_SHORT).show()
                        // The screen closes only on success. On a pending or failed result it
                        // stays open so the user can pay again.
                        finish()
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(this@PayInviteMainActivity, "支付结果确认中", Toast.LENGTH_SHORT).show()
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(this@PayInviteMainActivity, "支付失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun setData(info: PayInfoBean) {

        num11 = info.user_money
        // Example: with type_xf 1, over_money "20" becomes num2 "20"; with any other value,
        // need_pay is used.
        num2 = if (type_xf == 1){
            info.over_money
        }else{
            info.need_pay
        }
        ms.text = "请在" + info.order_cancel_time + "分钟内支付"
        // This dialog is shown each time pay info arrives, with the order's cancel rate.
        DialogUtils.newInstance().ShowPay(this, info.order_cancel_rate)
        price.text = "支付金额：￥" + num2
        price4.text = "￥$num2"
        price2.text = "￥$num11"
        // This replaces the text set a few lines above, so the shorter form is the one shown.
        ms.text = info.order_cancel_time + "分钟内支付"

        // A blank balance leaves num_prie unchanged. A value that isn't numeric would throw here.
        if (num11.isNotBlank()) {
            num_prie = num11.toDouble()
        }

        // A positive balance shows the switch. Because ye_state starts at 1, setData() then shows
        // or hides the third-party options based on the balance. With no balance, only the
        // third-party options are offered.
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

        // Coupons are requested only for type "1", filtered by the order's total_price.
        if (type == "1") {

            val params = HttpParams()

            params.put("token", LoginUtils.getUser()?.token)
            params.put("total_money", info.total_price)
            mPresenter.getData3("Api/Order/getMemberCoupon", params)
        }
    }

    private fun setData() {
        // Third-party options are shown only when the balance can't cover the amount left after
        // the coupon. Example: balance 30, num2 "50.5", coupon "10" gives 30 < 40.5, so Alipay and
        // WeChat appear. couponMoney is parsed as a decimal number, so "5.5" works too.
        if (num_prie < num2.toDouble() - couponMoney.toDouble()) {
            zfb_iv.visibility = View.VISIBLE
            iv_wx.visibility = View.VISIBLE
        } else {
            zfb_iv.visibility = View.GONE
            iv_wx.visibility = View.GONE
        }
    }

    override fun setData(info: PayOrderBean) {
        // This branches on the server's pay_way. "1" starts the Alipay SDK with the returned
        // params and mHandler. "0" is treated as already paid. "2" does nothing here.
        when (info.pay_way) {
            "1" -> {
                PaymentUtil.payAlipay(this, info.params, mHandler)
            }
            "0" -> {

                val toast = Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT)
                toast.show()

                val intent = Intent(this, ChatActivity::class.java)
                intent.putExtra("userId", emchat_username)
                intent.putExtra("name",nick_name)
                // finish() follows startActivity, so going back from the chat screen does not
                // return to this payment screen.
                startActivity(intent)
                finish()
            }
            "2" -> {

            }
        }
    }

    override fun setData2(info: PayWXBean) {
        val api: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        // 37 is the same code onEvent matches on an incoming Event.
        PreferenceUtils.putInt("statePay",37)
        PaymentUtil.payWxPayment(api, info.params)
    }

    override fun setData3(info: ArrayList<Coupon>) {

        // list2 is replaced, and setNewData points adapter2 at the same list. The item click
        // handler and the ll_coupon handler both index list2, so they stay in step with what is
        // shown. adapter2 already exists here because start() creates it before calling getNet().
        list2 = info

        if (list2.size>0){
            ll_coupon.visibility  = View.VISIBLE
            // When no coupon is applied, the hint shows how many coupons are available.
            coupon.hint = list2.size.toString() + "张"
        }else{
            ll_coupon.visibility  = View.GONE
        }

        adapter2.setNewData(list2)
    }

    override fun initView() {

        iv_left.onClick {
            finish()
        }
        tv_title.text = "支付"
        vip.visibility = View.GONE
    }

    var order_sn = ""
    var second_order_sn = ""
    var type = "0"

    override fun initData() {
        // The property is non-null, so a missing "order_sn" or "type" extra fails at this
        // assignment.
        order_sn = intent.getStringExtra("order_sn")
        type = intent.getStringExtra("type")
        type_xf = intent.getIntExtra("type_xf", 0)

        if (type_xf == 1) {
            second_order_sn = intent.getStringExtra("second_order_sn")
        }

        // This sets only the initial state. setData3 later shows or hides the coupon row again
        // based on how many coupons arrive.
        if (type == "1") {
            ll_coupon.visibility = View.VISIBLE
        } else {
            ll_coupon.visibility = View.GONE
        }

    }

    lateinit var adapter2: Coupon3Adapter

    /**
     * 1 means the balance is used (the default) and 0 means it is not. The value is sent as
     * use_money.
     */
    var ye_state = 1

    /**
     * The coupon's coupon_id is sent to the server, while coupon_id2 stores the list item's id so
     * the selection can be restored when the sheet reopens.
     */
    var coupon_id = ""
    private var coupon_id2 = ""

    var list2 = ArrayList<Coupon>()

    /**
     * The discount of the applied coupon as text, "0" when none is applied. setData() and the pay
     * button subtract it from num2.
     */
    var couponMoney = "0"

    override fun start() {
        emchat_username = intent.getStringExtra("emchat_username")
        nick_name = intent.getStringExtra("nick_name")

        rv2.layoutManager = LinearLayoutManager(this)
        adapter2 = Coupon3Adapter(list2)
        adapter2.bindToRecyclerView(rv2)

        // Only one coupon can be selected at a time. Tapping the selected coupon clears it and
        // restores the full prices. Tapping another clears all marks, selects that one and updates
        // prices through setState right away, before qr is pressed.
        adapter2.setOnItemClickListener { adapter, _, position ->
                val data = adapter.data[position] as Coupon

                if (data.state2 == 1) {
                    list2[position].state2 = 0
                    coupon_id = ""
                    coupon.text = ""
                    coupon.hint = list2.size.toString() + "张"
                    price4.text = "￥" + num2
                    yhj.text = "优惠减￥0"
                    price.text = "支付金额：￥" + num2
                    couponMoney = "0"
                    coupon_id2 = ""
                }else{
                    for (i in list2) {
                        i.state2 = 0
                    }
                    list2[position].state2 = 1
                    coupon_id = data.coupon_id
                    coupon_id2 = data.id
                    setState(data.coupon_money)
                }
                adapter2.notifyDataSetChanged()
            }

        // Tapping the overlay hides the sheet but keeps whatever coupon is currently selected.
        ll.onClick {
            ll.visibility = View.GONE
        }

        // On reopening, the checkmarks are rebuilt from coupon_id2, so they match the coupon that
        // is actually applied.
        ll_coupon.onClick {

            if(list2.size ==0){
                Toast.makeText(this@PayInviteMainActivity, "没有可用优惠券", Toast.LENGTH_SHORT).show()
            }else{
                ll.visibility = View.VISIBLE
                if (coupon_id2.isNotBlank()){

                    for (i in list2){
                        if (i.id == coupon_id2){
                            i.state2=1
                        }else{
                            i.state2=0
                        }
                    }
                }else{
                    for (i in list2){
                        i.state2=0
                    }
                }

                adapter2.notifyDataSetChanged()
            }
        }

        // Confirming closes the sheet and redraws the total. The third-party options are
        // re-evaluated only while the balance is on.
        qr.onClick {
            ll.visibility = View.GONE

            price4.text = "￥" + (num2.toDouble() - couponMoney.toDouble())
            coupon.text = "￥$couponMoney"

            if (ye_state == 1) {
                setData()
            }
        }

        // Selecting a row sets pay_way and swaps the two checkbox images so only the chosen one
        // shows as selected.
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

        // Turning the balance off always shows both third-party options. Turning it on
        // re-evaluates them through setData().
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
                val toast = Toast.makeText(this@PayInviteMainActivity, "没有可用余额", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        getNet()

        // There are three paths. If the balance is on but short, a third-party method is required.
        // If the balance is on and covers the amount, a confirm dialog shows the amount after the
        // coupon. If the balance is off, a third-party method must be chosen.
        logo_in.onClick {

            val params = HttpParams()
            if (ye_state == 1) {
                if (num_prie < num2.toDouble() - couponMoney.toDouble()) {

                    if (pay_way == 0){
                        val toast = Toast.makeText(this@PayInviteMainActivity, "余额不足,请添加其他支付方式", Toast.LENGTH_SHORT)
                        toast.show()
                    }else{

                        if (num_prie > 0) {
                            // "##.##" keeps at most two decimals and drops trailing zeros. For
                            // example, 30.456 shows as "30.46" and 12.0 shows as "12".
                            val format = DecimalFormat("##.##")

                            val a = num_prie

                            val s = format.format(a)

                            DialogUtils.newInstance()
                                .Show2(this@PayInviteMainActivity, s, object : DialogCallBack {
                                    override fun onConfirm() {
                                        // The params are filled only inside onConfirm, so no
                                        // request is built unless the dialog confirms.
                                        params.put("token", LoginUtils.getUser()?.token)
                                        if (type_xf == 1){
                                            params.put("order_sn", second_order_sn)
                                        }else{
                                            params.put("order_sn", order_sn)
                                        }
                                        params.put("use_money", ye_state)
                                        if (coupon_id.isNotBlank()){
                                            params.put("coupon_id", coupon_id)
                                        }
                                        params.put("pay_way", pay_way)
                                        // pay_way 2 goes through getData4, and every other value
                                        // goes through getData2.
                                        if (pay_way == 2){
                                            mPresenter.getData4("/Api/Order/payOrder", params)
                                        }else{
                                            mPresenter.getData2("/Api/Order/payOrder", params)
                                        }
                                    }
                                })
                        }else{

                            params.put("token", LoginUtils.getUser()?.token)
                            if (type_xf == 1){
                                params.put("order_sn", second_order_sn)
                            }else{
                                params.put("order_sn", order_sn)
                            }
                            params.put("use_money", ye_state)
                            if (coupon_id.isNotBlank()){
                                params.put("coupon_id", coupon_id)
                            }
                            params.put("pay_way", pay_way)
                            if (pay_way == 2){
                                mPresenter.getData4("/Api/Order/payOrder", params)
                            }else{
                                mPresenter.getData2("/Api/Order/payOrder", params)
                            }
                        }
                    }

                } else {

                    val format = DecimalFormat("##.##")
                    // Example: num2 "50" with couponMoney "10" puts "40" in the dialog.
                    val a = num2.toDouble() - couponMoney.toDouble()
                    val s = format.format(a)

                    DialogUtils.newInstance()
                        .Show2(this@PayInviteMainActivity, s, object : DialogCallBack {
                            override fun onConfirm() {
                                params.put("token", LoginUtils.getUser()?.token)
                                if (type_xf == 1){
                                    params.put("order_sn", second_order_sn)
                                }else{
                                    params.put("order_sn", order_sn)
                                }
                                params.put("use_money", ye_state)
                                if (coupon_id.isNotBlank()){
                                    params.put("coupon_id", coupon_id)
                                }
                                // On this path pay_way is not put into the request, which carries
                                // only token, order_sn, use_money and an optional coupon_id.
                                mPresenter.getData2("/Api/Order/payOrder", params)
                            }
                        })
                }
            } else {
                // With the balance off, use_money is sent as 0 and a method must be chosen first.
                if (pay_way == 0) {
                    val toast = Toast.makeText(this@PayInviteMainActivity, "请选择支付方式", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    if (pay_way == 2) {
                        params.put("token", LoginUtils.getUser()?.token)
                        if (type_xf == 1){
                            params.put("order_sn", second_order_sn)
                        }else{
                            params.put("order_sn", order_sn)
                        }
                        params.put("use_money", ye_state)
                        if (coupon_id.isNotBlank()) {
                            params.put("coupon_id", coupon_id)
                        }
                        params.put("pay_way", pay_way)
                        mPresenter.getData4("/Api/Order/payOrder", params)
                    } else {
                        params.put("token", LoginUtils.getUser()?.token)
                        if (type_xf == 1){
                            params.put("order_sn", second_order_sn)
                        }else{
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
     * couponMoney is parsed as a decimal number. Example: num2 "50.5" with coupon "10" shows "40.5".
     */
    private fun setState(coupon2: String) {
        // Stored before the price math, because setData() and the pay button later read
        // couponMoney.
        couponMoney = coupon2

        val format = DecimalFormat("##.##")
        val a = num2.toDouble() - couponMoney.toDouble()
        val s = format.format(a)

        price4.text = "￥$s"
        coupon.text = "-￥$couponMoney"
        yhj.text = "优惠减￥$couponMoney"
        price.text = "支付金额：￥$s"
    }

    /**
     * This always sends order_sn, even when type_xf is 1.
     */
    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("order_sn", order_sn)
        mPresenter.getData("Api/Order/getOrderPayInfo", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call in init so the presenter releases this view.
        mPresenter.detachView()
    }


    override fun layoutId(): Int {
        return R.layout.activity_pay_invite
    }


    @Subscribe(threadMode = ThreadMode.MAIN)           //在ui线程执行
    fun onEvent(messageEvent: Event) {
        // Any other code is ignored. For 37, the result matches a balance-only "0" payment: a
        // toast, then the chat screen, then finish.
        if (messageEvent.code == 37) {

            val toast = Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT)
            toast.show()

            val intent = Intent(this, ChatActivity::class.java)
            intent.putExtra("userId", emchat_username)
            intent.putExtra("name",nick_name)
            startActivity(intent)

            finish()
        }
    }

    /**
     * Returns true for EventBus use, which onEvent relies on to receive its events.
     */
    override fun useEventBus(): Boolean {
        return true
    }

}
