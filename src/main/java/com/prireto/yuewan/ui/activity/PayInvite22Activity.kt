/*
 * Runs the payment screen for one order. getNet asks the presenter for the pay page of order_sn,
 * and setData(NeedPayBean) fills in the amount due (num2) and the wallet balance (num11), then
 * asks for coupons. Those arrive in setData3 and show in a sheet where the user picks one. The pay
 * button builds one HttpParams and sends it through getData2 (balance or Alipay, answered in
 * setData(PayOrderBean)) or getData4 (WeChat, answered in setData2). A finished payment is seen in
 * three places: pay_way "0", Alipay status "9000" in mHandler, or an EventBus event with code 33.
 * Each of them opens the next screen according to type and then finishes.
 */
package com.prireto.yuewan.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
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
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.text.DecimalFormat
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_pay_invite.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Also implements Parcelable: writeToParcel and the Parcel constructor move the same scalar fields
 * in the same order, and CREATOR rebuilds an instance from them. The coupon list and the adapter
 * are not part of the parcel.
 */
class PayInvite22Activity() : BaseActivity(), PayInvite2Contract.View, Parcelable {
    /**
     * Amount due as text from the server. Every price sum parses it, so it must stay numeric, and
     * it is "0" until setData(NeedPayBean) runs.
     */
    private var num2: String = "0"
    /**
     * Wallet balance as text; num_prie holds its parsed value.
     */
    private var num11: String = "0"
    private var emchat_username: String = "0"
    private var nick_name: String = "0"
    /**
     * Only filled when type is neither "1" nor "2"; it is passed on to SelectTheUserActivity after
     * payment.
     */
    var request_id: String = ""
    /**
     * Lazy, but the init block below touches it, so it is created and attached as soon as the
     * activity is constructed.
     */
    private val mPresenter: PayInvite2Presenter by lazy {
        PayInvite2Presenter(this)
    }

    init {
        mPresenter.attachView(this)
    }

    /**
     * The what code that handleMessage accepts. Messages with any other what are ignored.
     */
    private val SDK_PAY_FLAG: Int = 1
    /**
     * Gets the Alipay result, because setData(PayOrderBean) passes this handler to
     * PaymentUtil.payAlipay. msg.obj is cast to a String map for PayResult.
     */
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what === SDK_PAY_FLAG) {
                val payResult = PayResult(msg.obj as MutableMap<String, String>)
                val resultInfo = payResult.getResult()
                val resultStatus = payResult.getResultStatus()
                // "9000" counts as success and moves on to the next screen. "8000" only shows a
                // pending notice and keeps the screen open. Any other status is reported as a
                // failure.
                if (TextUtils.equals(resultStatus, "9000")) {

                    Toast.makeText(this@PayInvite22Activity, "支付成功", Toast.LENGTH_SHORT).show()
                    // type "0" means a request flow, so it goes to user selection with request_id.
                    // Types "1" and "2" open a chat with emchat_username instead.
                    if (type == "0") {
                        startActivity<SelectTheUserActivity>("request_id" to request_id)
                    } else {
                        val intent = Intent(this@PayInvite22Activity, ChatActivity::class.java)
                        intent.putExtra("userId", emchat_username)
                        intent.putExtra("name", nick_name)
                        startActivity(intent)

                    }
                    finish()
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(this@PayInvite22Activity, "支付结果确认中", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@PayInvite22Activity, "支付失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
    var order_sn: String = ""
    var second_order_sn: String = ""
    var type = "0"
    /**
     * 1 while the balance switch is on, 0 while it is off. It is sent as use_money and decides
     * which branch the pay button takes.
     */
    private var ye_state = 1
    /**
     * The coupon identifier sent to the server as coupon_id. It is blank when no coupon is chosen.
     */
    private var coupon_id = ""
    /**
     * Id of the selected list item, used to re-check that item whenever the list is loaded or the
     * sheet is opened.
     */
    private var coupon_id2 = ""
    var list2: ArrayList<Coupon> = ArrayList<Coupon>()
    lateinit var adapter2: Coupon3Adapter
    /**
     * Coupon value as text. "0" means no coupon, and it is subtracted from num2 in every price
     * sum.
     */
    private var couponMoney = "0"
    private var num_prie: Double = 0.0
    private var pay_prie: Double = 0.0
    /**
     * 0 means no external method is chosen, 1 is Alipay and 2 is WeChat.
     */
    private var pay_way: Int = 0


    companion object CREATOR : Parcelable.Creator<PayInvite22Activity> {
        override fun createFromParcel(parcel: Parcel): PayInvite22Activity {
            return PayInvite22Activity(parcel)
        }

        override fun newArray(size: Int): Array<PayInvite22Activity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Runs once the pay-page request answers. It stores the amounts, asks for coupons that fit
     * total_money = num2, writes the prices, and then decides which methods to show. If the
     * balance is positive, the balance switch appears and setData() compares it to the price. If
     * it is not, only Alipay and WeChat are shown.
     */
    override fun setData(info: NeedPayBean) {
        num11 = info.getUser_money()
        num2 = info.getNeed_pay()
        val params = HttpParams();
        params.put("token", LoginUtils.getUser()?.getToken());
        params.put("total_money", num2)
        mPresenter.getData3("Api/Order/getMemberCoupon", params)
        price.text = "支付金额：￥" + num2
        price4.text = "￥" + num2
        price2.text = "￥" + num11
        ms.text = info.getOrder_cancel_time().toString() + "分钟内支付"
        // A blank balance leaves num_prie at 0.0, which hides the balance switch below.
        if (!num11.isBlank()) {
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
        if (!num2.isBlank()) {
            pay_prie = num2.toDouble()
        }
        // Reapplies a coupon chosen in initData (type "2"), since num2 was still "0" when it was
        // first applied. For example, num2 "50" and couponMoney "10" give 40.0, which "##.##"
        // formats as "40". 20.5 would show as "20.5".
        if (couponMoney != "0") {
            val aa: Double = num2.toDouble() - couponMoney.toDouble()
            val decimalFormat = DecimalFormat("##.##")
            val format = decimalFormat.format(aa)
            price.text = "支付金额：￥" + format
            price4.text = "￥" + format
        }

        // Shows a dialog with the order's cancel rate each time the pay page loads.
        val dialogUtils = DialogUtils.newInstance()
        dialogUtils.ShowPay(this, info.getOrder_cancel_rate())
    }

    /**
     * Server reply to a getData2 submit. Pay way "0" means nothing more has to be paid, so it goes
     * straight on. "1" starts Alipay with the returned params, and its result comes back through
     * mHandler.
     */
    override fun setData(info: PayOrderBean) {
        val payment_type = info.getPay_way()
        when (payment_type) {
            "0" -> {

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
                PaymentUtil.payAlipay(this, info.getParams(), mHandler);
            }
            "2" -> {
                if (payment_type.equals("2")) {

                }
            }
        }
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

    /**
     * The coupon list replaces list2. Any item whose id matches coupon_id2 is checked, so a coupon
     * carried in from initData shows as selected. The count hint only shows while no coupon_id is
     * set, and the row is hidden when the list is empty.
     */
    override fun setData3(info: ArrayList<Coupon>) {
        list2 = info
        if (list2.size > 0) {
            for (i in list2) {
                if (coupon_id2 == i.getId())
                    i.setState2(1)
            }
            ll_coupon.visibility = View.VISIBLE
            if (coupon_id.isBlank()) {
                coupon.hint = "" + list2.size + "张"
            }
        } else {
            ll_coupon.visibility = View.GONE
        }
        // adapter2 is a lateinit set in start(). This only works because start() assigns it before
        // getNet starts the chain that ends here.
        adapter2.setNewData(list2)
    }

    /**
     * WeChat reply to getData4. It stores statePay 33, the same code onEvent waits for, before
     * handing the params to the WeChat SDK.
     */
    override fun setData2(info: PayWXBean) {
        val msgApi: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        PreferenceUtils.putInt("statePay", 33)
        PaymentUtil.payWxPayment(msgApi, info.getParams());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        // Code 33 completes the payment in the same way as an Alipay "9000" or a pay way of "0".
        // Other codes are ignored.
        if (messageEvent.getCode() === 33) {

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

    /**
     * Reads the launch extras. order_sn must be set here before start() calls getNet. Type "1" is
     * a chat payment with no coupon row. Type "2" is a chat payment that brings a preselected
     * Coupon in "bean". Any other type is a request payment whose id comes from "ids".
     */
    override fun initData() {
        order_sn = intent.getStringExtra("order_sn")
        Log.e("SelectTheUser2Activity", "====$order_sn")
        type = intent.getStringExtra("type")
        if (type == "1") {
            ll_coupon.visibility = View.GONE
            emchat_username = intent.getStringExtra("emchat_username")
            nick_name = intent.getStringExtra("nick_name")
        } else
            if (type == "2") {
                emchat_username = intent.getStringExtra("emchat_username")
                nick_name = intent.getStringExtra("nick_name")
                ll_coupon.visibility = View.VISIBLE
                val bean = intent.getSerializableExtra("bean") as Coupon
                coupon.text = "-¥" + bean.getCoupon_money()
                couponMoney = bean.getCoupon_money()
                coupon_id = bean.getCoupon_id()
                coupon_id2 = bean.getId()
                // num2 is still "0" at this point, so the prices written now are a placeholder
                // until setData(NeedPayBean) reapplies couponMoney.
                setState(bean.getCoupon_money())

            } else {
                request_id = intent.getStringExtra("ids")
                ll_coupon.visibility = View.GONE
            }

    }


    override fun start() {
        // Opens the coupon sheet. First it syncs every state2 with coupon_id2 so that at most the
        // chosen item is checked. With no coupons it only shows a toast.
        ll_coupon.onClick {
            if (list2.size == 0) {
                val toast = Toast.makeText(this@PayInvite22Activity, "没有可用优惠券", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                ll.visibility = View.VISIBLE

                if (!coupon_id2.isBlank()) {
                    for (i in list2) {
                        if (i.getId() == coupon_id2) {
                            i.setState2(1)
                        } else {
                            i.setState2(0)
                        }
                    }
                } else {
                    for (i in list2) {
                        i.setState2(0)
                    }
                }
                adapter2.notifyDataSetChanged()
            }

        }
        // The adapter has to exist before getNet below, because the coupon reply feeds adapter2.
        rv2.layoutManager = LinearLayoutManager(this)
        adapter2 = Coupon3Adapter(list2)
        adapter2.bindToRecyclerView(rv2)
        // Single selection. Tapping the checked coupon clears it and puts back the full num2 price
        // and the count hint. Tapping another coupon unchecks all items, checks this one and
        // applies its value through setState.
        adapter2.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    val item = adapter.data[position] as Coupon
                    if (item.getState2() === 1) {
                        list2[position].setState2(0)
                        coupon_id = ""
                        coupon_id2 = ""
                        coupon.text = ""
                        coupon.hint = "" + list2.size + "张"
                        price.text = "支付金额：￥" + num2
                        price4.text = "￥" + num2
                        yhj.text = "优惠减￥0"
                        couponMoney = "0"
                    } else {
                        for (i in list2) {
                            i.setState2(0)
                        }
                        list2[position].setState2(1)
                        coupon_id = item.getCoupon_id()
                        coupon_id2 = item.getId()
                        setState(item.getCoupon_money())
                    }
                    adapter2.notifyDataSetChanged()
                }
        ll.onClick {
            ll.visibility = View.GONE
        }
        // Confirms the coupon sheet. price4 here is the raw Double text, so 50 - 10 shows as
        // "￥40.0". If the balance is on, method visibility is checked again against the new price.
        qr.onClick {
            ll.visibility = View.GONE
            // couponMoney is parsed as a decimal number. For example, "30.5" minus "10" gives 20.5.
            val aa: Double = num2.toDouble() - couponMoney.toDouble()
            price4.text = "￥" + aa
            coupon.text = "￥$couponMoney"
            if (ye_state == 1) {
                setData()
            }
        }
        // Selects Alipay (pay_way 1) and swaps the two check icons. The WeChat handler below does
        // the same for pay_way 2.
        zgb_image.onClick {
            pay_way = 1
            findViewById<ImageView>(R.id.zfb_iv).setImageResource(R.mipmap.ico_singlebox_s);
            findViewById<ImageView>(R.id.iv_wx).setImageResource(R.mipmap.ico_singlebox_n);
        }
        wx_image.onClick {
            pay_way = 2
            findViewById<ImageView>(R.id.zfb_iv).setImageResource(R.mipmap.ico_singlebox_n);
            findViewById<ImageView>(R.id.iv_wx).setImageResource(R.mipmap.ico_singlebox_s);

        }

        // Toggles the balance only when there is some balance. Turning it on lets setData() hide
        // the external methods when the balance covers the price. Turning it off always shows
        // them.
        iv_ye.onClick {

            if (num_prie > 0) {
                if (ye_state == 0) {
                    setData();
                    iv_ye.setImageResource(R.mipmap.btn_switch_on);
                    ye_state = 1
                }
                else {
                    zfb_iv.visibility = View.VISIBLE
                    iv_wx.visibility = View.VISIBLE
                    ye_state = 0
                    iv_ye.setImageResource(R.mipmap.btn_switch_off);
                }
            } else {
                val toast = Toast.makeText(this@PayInvite22Activity, "没有可用余额", Toast.LENGTH_SHORT)
                toast.show()
            }

        }
        getNet()
        // Builds a fresh params set on each tap. With the balance on and a shortfall, an external
        // method is required. A positive balance first shows a confirm dialog with the balance in
        // "#.00" form, so 12.5 shows as "12.50". A zero balance submits at once. WeChat goes
        // through getData4 and everything else through getData2.
        logo_in.onClick {
            val params = HttpParams()
            if (ye_state == 1) {
                val result = num2.toDouble() - couponMoney.toDouble()
                if (num_prie < result) {
                    if (pay_way == 0) {
                        val toast =
                                Toast.makeText(this@PayInvite22Activity, "余额不足,请添加其他支付方式", Toast.LENGTH_SHORT)
                        toast.show()
                    } else {
                        if (num_prie > 0.00) {
                            val c = DecimalFormat("#.00").format(num_prie)
                            DialogUtils.newInstance()
                                    .Show2(this@PayInvite22Activity, "$c", object :
                                            DialogCallBack {
                                        override fun onConfirm() {
                                            params.put("token", LoginUtils.getUser()?.getToken());
                                            params.put("order_sn", order_sn);
                                            params.put("use_money", ye_state);
                                            if (!coupon_id.isBlank()) {
                                                params.put("coupon_id", coupon_id);
                                            }
                                            params.put("pay_way", pay_way);
                                            if (pay_way == 2) {
                                                mPresenter.getData4("/Api/Requests/payRequest", params)
                                            } else {
                                                mPresenter.getData2("/Api/Requests/payRequest", params)
                                            }

                                        }
                                    })
                        } else {
                            params.put("token", LoginUtils.getUser()?.getToken());
                            params.put("order_sn", order_sn);
                            params.put("use_money", ye_state);
                            if (!coupon_id.isBlank()) {
                                params.put("coupon_id", coupon_id);
                            }
                            params.put("pay_way", pay_way);
                            if (pay_way == 2) {
                                mPresenter.getData4("/Api/Requests/payRequest", params)
                            } else {
                                mPresenter.getData2("/Api/Requests/payRequest", params)
                            }

                        }

                    }
                } else {
                    val c = DecimalFormat("#.00").format(result)
                    DialogUtils.newInstance()
                            .Show2(this@PayInvite22Activity, "$c", object :
                                    DialogCallBack {
                                override fun onConfirm() {
                                    params.put("token", LoginUtils.getUser()?.getToken());
                                    params.put("order_sn", order_sn);
                                    if (!coupon_id.isBlank()) {
                                        params.put("coupon_id", coupon_id);
                                    }
                                    params.put("use_money", ye_state);
                                    mPresenter.getData2("/Api/Requests/payRequest", params)
                                }
                            })

                }

            } else {
                if (pay_way == 0) {
                    val toast = Toast.makeText(this@PayInvite22Activity, "请选择支付方式", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    if (pay_way == 2) {
                        params.put("token", LoginUtils.getUser()?.getToken());
                        params.put("order_sn", order_sn);
                        if (!coupon_id.isBlank()) {
                            params.put("coupon_id", coupon_id);
                        }
                        params.put("use_money", ye_state);
                        params.put("pay_way", pay_way);
                        mPresenter.getData4("/Api/Requests/payRequest", params)
                    } else {
                        params.put("token", LoginUtils.getUser()?.getToken());
                        params.put("order_sn", order_sn);
                        if (!coupon_id.isBlank()) {
                            params.put("coupon_id", coupon_id);
                        }
                        params.put("use_money", ye_state);
                        params.put("pay_way", pay_way);
                        mPresenter.getData2("/Api/Requests/payRequest", params)
                    }

                }
            }
        }
    }

    // Shows the Alipay/WeChat options only when the balance doesn't cover the price after the coupon.
    private fun setData() {
        // Example: a balance of 30 against num2 "50" minus couponMoney "10" is 30 < 40, so both
        // external options stay visible. A balance of 40 hides them.
        val result = num2.toDouble() - couponMoney.toDouble()
        if (num_prie < result) {
            zfb_iv.visibility = View.VISIBLE
            iv_wx.visibility = View.VISIBLE
        } else {
            zfb_iv.visibility = View.GONE
            iv_wx.visibility = View.GONE
        }
    }

    /**
     * Makes coupon2 the active coupon and writes the discounted price to both price fields. The
     * discount is shown both on the coupon row and in the summary line.
     */
    private fun setState(coupon2: String) {
        couponMoney = coupon2
        val result = num2.toDouble() - couponMoney.toDouble()
        val decimalFormat = DecimalFormat("##.##")
        val format = decimalFormat.format(result)
        price4.text = "￥" + format
        price.text = "支付金额：￥" + format
        coupon.text = "-￥$couponMoney"
        yhj.text = "优惠减￥$couponMoney"

    }

    /**
     * Starts the load chain. It sends order_sn, which must already have been read in initData.
     */
    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.getToken());
        params.put("order_sn", order_sn)
        mPresenter.getData("/Api/Requests/getRequestPayPage", params)

    }

    /**
     * Detaches the view attached in init, so that presenter callbacks no longer reach this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun layoutId(): Int {
        return R.layout.activity_pay_invite
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field in
     * one of the two means changing the other as well.
     */
    constructor(parcel: Parcel) : this() {
        num2 = parcel.readString()
        num11 = parcel.readString()
        emchat_username = parcel.readString()
        nick_name = parcel.readString()
        request_id = parcel.readString()
        order_sn = parcel.readString()
        second_order_sn = parcel.readString()
        type = parcel.readString()
        ye_state = parcel.readInt()
        num_prie = parcel.readDouble()
        pay_prie = parcel.readDouble()
        pay_way = parcel.readInt()
        coupon_id = parcel.readString()
        coupon_id2 = parcel.readString()
        couponMoney = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(num2)
        parcel.writeString(num11)
        parcel.writeString(emchat_username)
        parcel.writeString(nick_name)
        parcel.writeString(request_id)
        parcel.writeString(order_sn)
        parcel.writeString(second_order_sn)
        parcel.writeString(type)
        parcel.writeInt(ye_state)
        parcel.writeDouble(num_prie)
        parcel.writeDouble(pay_prie)
        parcel.writeInt(pay_way)
        parcel.writeString(coupon_id)
        parcel.writeString(coupon_id2)
        parcel.writeString(couponMoney)
    }

    override fun describeContents(): Int {
        return 0
    }
}
