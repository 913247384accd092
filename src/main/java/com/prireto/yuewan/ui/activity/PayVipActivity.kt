/*
 * Runs the checkout screen for buying a gold or platinum card, paid from the account balance,
 * through Alipay, through WeChat, or as a mix. initData reads the "type" extra and maps it to
 * type2, the card code sent to the server. start requests the user's personal data, whose setData
 * callback fills in the balance and the card price and decides which payment options are visible.
 * The pay button then sends a life_member request through getData2 or getData3, depending on
 * pay_type. Alipay's result returns through mHandler, while the WeChat flow closes the screen when
 * an event with code 39 arrives.
 */
package com.prireto.yuewan.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.MyInfoBean
import com.prireto.yuewan.bean.PayOrderBean
import com.prireto.yuewan.bean.PayWXBean
import com.prireto.yuewan.mvp.contract.PayContract
import com.prireto.yuewan.mvp.presenter.PayPresenter
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PayResult
import com.prireto.yuewan.util.PaymentUtil
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.eventBus.Event
import com.lzy.okgo.model.HttpParams
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_pay.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick

import java.text.DecimalFormat

class PayVipActivity: BaseActivity(), PayContract.View {
    /**
     * The init block reads this lazy value during construction, so the presenter is created and
     * attached before any lifecycle callback; onDestroy detaches it.
     */
    private val mPresenter by lazy { PayPresenter(this) }
    /**
     * Only messages whose what equals this flag are treated as Alipay results; any other message
     * falls through to the empty branch.
     */
    private val SDK_PAY_FLAG = 1
    private val mHandler = object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // msg.obj is cast unchecked to a string map and wrapped in PayResult, which
                    // supplies the status code tested below.
                    val payResult = PayResult(msg.obj as MutableMap<String, String>?)
                    val resultInfo = payResult.getResult()
                    val resultStatus = payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(this@PayVipActivity, "支付成功", Toast.LENGTH_SHORT).show()
                        finish()
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为“8000”则代表支付结果正在确认中
                        Toast.makeText(this@PayVipActivity, "支付结果确认中", Toast.LENGTH_SHORT).show()
                    } else {
                        // 其他值就可以判断为支付失败
                        Toast.makeText(this@PayVipActivity, "支付失败", Toast.LENGTH_SHORT).show()
                    }
                }
                else -> {
                }
            }
        }
    }
    /**
     * Price of the chosen card as a string; it stays empty until setData(MyInfoBean) runs.
     */
    private var money:String = ""
    /**
     * Compared with "1" to pick the gold price, with any other value giving the platinum price;
     * initData maps "1" and "2" to type2 values 2 and 3.
     */
    var type:String = "0"
    /**
     * 0 means no external method is picked, 1 is Alipay (zfb_image) and 2 is WeChat (wx_image).
     */
    private var pay_type:Int = 0
    var all:Double = 0.0
    /**
     * 1 when the balance is applied toward the price; setData and the yw_check toggle change it.
     */
    private var is_use:Int = 1
    private var type2:Int = 0
    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_pay
    }

    override fun setData(info: MyInfoBean) {
        all = info.total_balance.toDouble()
        money = if(type == "1"){
            info.gold_card_price
        }else{
            info.platinum_card_price
        }
        price.text = "支付金额：￥$money"
        price_all.text = "¥${info.total_balance}"
        // Example: with a balance of 30 and a price of 50, the balance switch and both methods are
        // shown; with a balance of 80, only the balance switch is shown.
        if(all > 0){
            is_use = 1
            yw_check.visibility = View.VISIBLE
            if(all < money.toDouble()){
                wx_check.visibility = View.VISIBLE
                zfb_check.visibility = View.VISIBLE
            }else{
                wx_check.visibility = View.GONE
                zfb_check.visibility = View.GONE
            }

        }else{
            is_use = 0
            yw_check.visibility = View.GONE
            wx_check.visibility = View.VISIBLE
            zfb_check.visibility = View.VISIBLE
        }
    }

    override fun setData(info: PayOrderBean) {
        // Only "0" and "1" act here: "0" counts as already paid and closes the screen, while "1"
        // hands the order params to Alipay with mHandler as the result target.
        when(info.pay_way){
            "0"->{
                val toast = Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT)
                toast.show()
                finish()
            }
            "1"->{
                // 阿里支付
                PaymentUtil.payAlipay(this, info.params, mHandler)
            }
            "2"->{

            }
        }
    }

    override fun setData2(info: PayWXBean) {
        // 微信支付
        val msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        // The same value, 39, is the event code that onEvent treats as success.
        PreferenceUtils.putInt("statePay", 39)
        PaymentUtil.payWxPayment(msgApi, info.params)
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "支付"
    }

    override fun initData() {
        type = intent.getStringExtra("type")
        // money is still empty at this point, so the amount is blank until the personal data
        // arrives.
        price.text = "支付金额:¥$money"
        when (type) {
            "0" -> {
                tv_info.visibility = View.GONE
            }
            "1" -> {
                type2 = 2
                tv_info.visibility = View.VISIBLE
                tv_info.text = "金卡账户仅用于邀约支出，享受更多特权，不可提现"
            }
            "2" -> {
                type2 = 3
                tv_info.visibility = View.VISIBLE
                tv_info.text = "白金卡账户仅用于邀约支出，享受更多特权，不可提现"
            }
        }
    }

    override fun start() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        mPresenter.getData("Api/User/personalData",params)
        logo_in.onClick {
            val params2 = HttpParams()
            if(is_use == 1){
                // If the price has not loaded or is not numeric, the click does nothing.
                if(all < (money.toDoubleOrNull() ?: return@onClick)){
                    // From here on, money is the balance rather than the price. Example: with a
                    // balance of 30, a price of 50 and pay_type 1, the dialog shows "30", and
                    // confirming sends pay_type 1 with is_use 1 through getData2.
                    val money = all.toString()
                    if(pay_type ==0){
                        val toast = Toast.makeText(this@PayVipActivity, "余额不足,请添加其他支付方式", Toast.LENGTH_SHORT)
                        toast.show()
                    }else{
                        if(all > 0){
                            // Keeps up to two decimals and drops trailing zeros, e.g. 10.0 becomes
                            // "10", 12.5 becomes "12.5" and 0.5 becomes "0.5".
                            val df = DecimalFormat("0.##")
                            val  fdf = df.format(java.lang.Double.parseDouble(money))
                            DialogUtils.newInstance().Show2(this@PayVipActivity,fdf,object :DialogCallBack{
                                override fun onConfirm() {
                                    params2.put("token", LoginUtils.getUser()?.token)
                                    params2.put("type", type2)
                                    params2.put("pay_type", pay_type)
                                    params2.put("is_use", is_use)
                                    // WeChat (pay_type 2) goes through getData3, whose result
                                    // reaches setData2; other methods go through getData2.
                                    if(pay_type ==2) mPresenter.getData3("Api/User/life_member",params2) else mPresenter.getData2("Api/User/life_member",params2)
                                }

                            })
                        }else{
                            params2.put("token", LoginUtils.getUser()?.token)
                            params2.put("type", type2)
                            params2.put("pay_type", pay_type)
                            params2.put("is_use", is_use)
                            if(pay_type ==2) mPresenter.getData3("Api/User/life_member",params2) else mPresenter.getData2("Api/User/life_member",params2)
                        }
                    }
                }else{
                    // The balance covers the whole price, so the dialog shows the full price and
                    // the request carries no pay_type.
                    val money2 = money
                    // This pattern drops trailing zeros and also an integer zero, so 50.0 becomes
                    // "50" and 0.5 becomes ".5".
                    val df = DecimalFormat("##.##")
                    val  fdf = df.format(java.lang.Double.parseDouble(money2))
                    DialogUtils.newInstance().Show2(this@PayVipActivity,fdf,object :DialogCallBack{
                        override fun onConfirm() {
                            params2.put("token", LoginUtils.getUser()?.token)
                            params2.put("type", type2)
                            params2.put("is_use", is_use)
                            mPresenter.getData2("Api/User/life_member",params2)
                        }

                    })
                }
            }else{
                // With the balance off, an external method is required before anything is sent.
                if(pay_type ==0){
                    val toast = Toast.makeText(this@PayVipActivity, "请选择支付方式", Toast.LENGTH_SHORT)
                    toast.show()
                }else{
                    // Both branches build the same parameters and differ only in which presenter
                    // call receives them.
                    if(pay_type ==2){
                        params2.put("token", LoginUtils.getUser()?.token)
                        params2.put("pay_type", pay_type)
                        params2.put("type", type2)
                        params2.put("is_use", is_use)
                        params2.put("pay_type", pay_type)
                        mPresenter.getData3("Api/User/life_member",params2)
                    }else{
                        params2.put("token", LoginUtils.getUser()?.token)
                        params2.put("pay_type", pay_type)
                        params2.put("type", type2)
                        params2.put("is_use", is_use)
                        params2.put("pay_type", pay_type)
                        mPresenter.getData2("Api/User/life_member",params2)
                    }
                }
            }

        }
        // Choosing WeChat marks its box and clears the Alipay box, so only one method appears
        // selected.
        wx_image.onClick {
            pay_type = 2
            wx_check.setImageResource(R.mipmap.ico_singlebox_s)
            zfb_check.setImageResource(R.mipmap.ico_singlebox_n)
        }
        zfb_image.onClick {
            pay_type = 1
            wx_check.setImageResource(R.mipmap.ico_singlebox_n)
            zfb_check.setImageResource(R.mipmap.ico_singlebox_s)
        }
        // Turning the balance on hides the external methods when the balance covers the price. In
        // either case, both method boxes are shown unselected afterward.
        yw_check.onClick {
            if(is_use == 0){
                is_use = 1
                yw_check.setImageResource(R.mipmap.btn_switch_on)
                wx_check.visibility = if(all < money.toDouble()) View.VISIBLE else View.GONE
                zfb_check.visibility = if(all < money.toDouble()) View.VISIBLE else View.GONE
            }else{
                is_use = 0
                yw_check.setImageResource(R.mipmap.btn_switch_off)
                wx_check.visibility = View.VISIBLE
                zfb_check.visibility = View.VISIBLE
            }
            // After a toggle, a pay click with a short balance shows the insufficient-balance
            // toast until a method is picked again.
            pay_type = 0
            wx_check.setImageResource(R.mipmap.ico_singlebox_n)
            zfb_check.setImageResource(R.mipmap.ico_singlebox_n)
        }
    }

    /**
     * Returning true opts this activity into the event bus that delivers onEvent.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Runs on the main thread; only code 39 is handled, showing success and closing the screen,
     * and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        when (messageEvent.code) {
            39 -> {
                val toast = Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT)
                toast.show()
                finish()
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Detaching after super.onDestroy keeps the presenter from calling into this view once it
        // is gone.
        mPresenter.detachView()
    }

}
