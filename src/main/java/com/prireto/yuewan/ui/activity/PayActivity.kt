/*
 * Lets the user pay a membership price, passed in through the intent's "bean" extra, from their
 * account balance, by Alipay, or by WeChat. start() asks the presenter for the user's personal
 * data, and setData(MyInfoBean) stores the balance in all and decides which payment choices are
 * shown. The confirm button reads all, money, is_use and pay_type and posts postSVIPRecharge
 * through getData2 or getData3. Replies come back through setData(PayOrderBean) or
 * setData2(PayWXBean). Alipay results arrive in mHandler and an EventBus event with code 11 closes
 * the screen, so every finish path runs onDestroy, which detaches the presenter.
 */
package com.prireto.yuewan.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.MyInfoBean
import com.prireto.yuewan.bean.PayOrderBean
import com.prireto.yuewan.bean.PayWXBean
import com.prireto.yuewan.bean.VipCenterBean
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

class PayActivity : BaseActivity(), PayContract.View {
    override fun setData(info: MyInfoBean) {
        all = info.total_balance.toDouble()
        price_all.text = "¥" + info.total_balance
        if (all > 0) {
            is_use = 1
            yw_check.visibility = View.VISIBLE
            if (all < money.toDouble()) {
                wx_check.visibility = View.VISIBLE
                zfb_check.visibility = View.VISIBLE
            } else {
                wx_check.visibility = View.GONE
                zfb_check.visibility = View.GONE
            }
        } else {
            is_use = 0
            yw_check.visibility = View.GONE
            wx_check.visibility = View.VISIBLE
            zfb_check.visibility = View.VISIBLE
        }
    }

    override fun setData(info: PayOrderBean) {
        // "0" (paid from the balance) shows the toast and closes the screen, "1" hands the server's
        // params to Alipay with mHandler receiving the result, and "2" does nothing.
        when (info.pay_way) {
            "0" -> {
                var toast = Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT)
                toast.show()
                finish()
            }
            "1" -> PaymentUtil.payAlipay(this, info.params, mHandler)
            "2" -> {
            }
        }
    }

    public override fun useEventBus(): Boolean {
        return true
    }

    private val mPresenter: PayPresenter by lazy {
        PayPresenter(this)
    }

    /**
     * This block must stay below the mPresenter declaration because Kotlin runs initializers in
     * text order. Reading mPresenter here creates it during construction, so the view is attached
     * before any lifecycle callback.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_pay//布局id
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "支付"

    }

    /**
     * The WeChat API object is built on every call, and 11 is written under "statePay" before the
     * server's params are handed to WeChat.
     */
    override fun setData2(info: PayWXBean) {
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        PreferenceUtils.putInt("statePay", 11)
        PaymentUtil.payWxPayment(api, info.params)
    }

    /**
     * mHandler acts only on messages whose what equals this value and ignores every other message.
     */
    private val SDK_PAY_FLAG = 1
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // The cast is unchecked, so an obj that is not a map fails here with a
                    // ClassCastException.
                    val payResult = PayResult(msg.obj as MutableMap<String, String>)

                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultInfo = payResult.result// 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(this@PayActivity, "支付成功", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(this@PayActivity, "支付结果确认中", Toast.LENGTH_SHORT).show()

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(this@PayActivity, "支付失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                else -> {
                }
            }
        }
    }
    /**
     * Stays 0.0 until the personal-data reply reaches setData.
     */
    var all: Double = 0.0
    var bean: VipCenterBean? = null
    /**
     * type "0" hides tv_info, "1" and "2" show a card notice, and any other value leaves tv_info
     * as the layout set it.
     */
    override fun initData() {
        val type = intent.getStringExtra("type")
        // A missing "bean" extra makes this cast to a non-null type throw, and a null svip_price
        // makes the next line throw.
        bean = intent.getSerializableExtra("bean") as VipCenterBean
        money = bean?.svip_price!!
        price.text = "支付金额:¥" + money
        when (type) {
            "0" -> {
                tv_info.visibility = View.GONE
            }
            "1" -> {//金卡
                tv_info.visibility = View.VISIBLE
                tv_info.text = "金卡账户仅用于邀约支出，享受更多特权，不可提现"
            }
            "2" -> {//白金卡
                tv_info.visibility = View.VISIBLE
                tv_info.text = "白金卡账户仅用于邀约支出，享受更多特权，不可提现"

            }
        }
    }

    private var money: String = ""
    /**
     * The click listeners are wired before the personal-data reply arrives. For example, a tap on
     * logo_in at that point sees is_use 1 and all 0.0, so it shows the low-balance toast if
     * pay_type is 0, and otherwise posts the request with is_use 1 and no dialog.
     */
    override fun start() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        mPresenter.getData("Api/User/personalData", params)//获取用户信息
        //确认支付
        logo_in.onClick {
            // A new params object is built on each tap, and it shadows the one used for the
            // personal-data request.
            val params = HttpParams()
            if (is_use == 1) {//使用余额
                // Example: with all 30.0 and money "50", the balance is used first and WeChat or
                // Alipay must cover the rest.
                if (all < money.toDouble()) {//余额不足（需要额外支付部分费用）
                    // The dialog shows the balance being spent rather than the full price. For
                    // example, 30.0 becomes "30.0" here and "30.00" after formatting.
                    var payMoney = all.toString()
                    if (pay_type == 0) {
                        Toast.makeText(this@PayActivity, "余额不足,请添加其他支付方式", Toast.LENGTH_SHORT).show()
                    } else {//微信或者支付宝
                        if (all > 0) {//有余额的情况
                            // "0.00" always prints two decimals and keeps a leading zero. For
                            // example, 12.5 becomes "12.50" and 0.5 becomes "0.50".
                            val df = DecimalFormat("0.00")
                            val newMoney = df.format(payMoney.toDouble())
                            // Nothing is posted unless the dialog is confirmed, because params is
                            // filled only inside onConfirm.
                            DialogUtils.newInstance().Show2(this@PayActivity, newMoney, object : DialogCallBack {
                                override fun onConfirm() {
                                    params.put("token", LoginUtils.getUser()?.token)
                                    params.put("svip_id", bean?.id)
                                    params.put("pay_type", pay_type)//支付方式:1支付宝2微信
                                    params.put("is_use", is_use)//是否使用余额:1是0否
                                    if (pay_type == 2) mPresenter.getData3("Api/User/postSVIPRecharge", params) else mPresenter.getData2("Api/User/postSVIPRecharge", params)
                                }
                            })
                        } else {//余额为0
                            // This branch runs when is_use is 1 but all is not above zero, for
                            // example on a tap made before the personal data arrives, and it posts
                            // without a confirm dialog.
                            params.put("token", LoginUtils.getUser()?.token)
                            params.put("svip_id", bean?.id)
                            params.put("pay_type", pay_type)//支付方式:1支付宝2微信
                            params.put("is_use", is_use)//是否使用余额:1是0否
                            if (pay_type == 2) mPresenter.getData3("Api/User/postSVIPRecharge", params) else mPresenter.getData2("Api/User/postSVIPRecharge", params)
                        }
                    }

                } else {//余额充足,使用余额支付
                    // Unlike "0.00", "#.00" drops a leading zero, so 0.5 formats as ".50" while 50
                    // formats as "50.00".
                    val df = DecimalFormat("#.00")
                    val newMoney = df.format(money.toDouble())
                    DialogUtils.newInstance().Show2(this@PayActivity, newMoney, object : DialogCallBack {
                        override fun onConfirm() {
                            // A balance-only request carries no pay_type.
                            params.put("token", LoginUtils.getUser()?.token)
                            params.put("svip_id", bean?.id)
                            params.put("is_use", is_use)//是否使用余额:1是0否
                            mPresenter.getData2("Api/User/postSVIPRecharge", params)
                        }
                    })


                }
            } else {//不使用余额支付
                // Without the balance, a payment method must be picked first, and pay_type 0 means
                // none is picked.
                if (pay_type == 0) {
                    Toast.makeText(this@PayActivity, "请选择支付方式", Toast.LENGTH_SHORT).show()
                } else {
                    if (pay_type == 2) {//如果是微信支付(支付方式):1支付宝2微信
                        params.put("token", LoginUtils.getUser()?.token)
                        params.put("pay_type", pay_type)//(支付方式):1支付宝2微信
                        params.put("svip_id", bean?.id)
                        params.put("is_use", is_use)//是否使用余额:1是0否
                        mPresenter.getData3("Api/User/postSVIPRecharge", params)
                    } else {//支付宝支付
                        params.put("token", LoginUtils.getUser()?.token)
                        params.put("pay_type", pay_type)//(支付方式):1支付宝2微信
                        params.put("svip_id", bean?.id)
                        params.put("is_use", is_use)//是否使用余额:1是0否
                        mPresenter.getData2("Api/User/postSVIPRecharge", params)
                    }
                }
            }
        }
        //微信支付

        findViewById<View>(R.id.wx_image).onClick {
            pay_type = 2
            findViewById<ImageView>(R.id.wx_check).setImageResource(R.mipmap.ico_singlebox_s)
            findViewById<ImageView>(R.id.zfb_check).setImageResource(R.mipmap.ico_singlebox_n)
        }


        findViewById<View>(R.id.zfb_image).onClick {
            pay_type = 1
            findViewById<ImageView>(R.id.wx_check).setImageResource(R.mipmap.ico_singlebox_n)
            findViewById<ImageView>(R.id.zfb_check).setImageResource(R.mipmap.ico_singlebox_s)
        }

        // Switching the balance on hides the other methods when the balance covers the price. Both
        // selection icons and pay_type are cleared either way.
        yw_check.onClick {
            if (is_use == 0) {
                findViewById<ImageView>(R.id.yw_check).setImageResource(R.mipmap.btn_switch_on)
                is_use = 1
                wx_check.visibility = if (all < money.toDouble()) View.VISIBLE else View.GONE
                zfb_check.visibility = if (all < money.toDouble()) View.VISIBLE else View.GONE
            } else {
                is_use = 0
                findViewById<ImageView>(R.id.yw_check).setImageResource(R.mipmap.btn_switch_off)
                wx_check.visibility = View.VISIBLE
                zfb_check.visibility = View.VISIBLE
            }
            pay_type = 0
            findViewById<ImageView>(R.id.wx_check).setImageResource(R.mipmap.ico_singlebox_n)
            findViewById<ImageView>(R.id.zfb_check).setImageResource(R.mipmap.ico_singlebox_n)
        }
    }

    /**
     * 0 means no method picked, 1 means Alipay, and 2 means WeChat. A tap on either method sets
     * it, and toggling the balance resets it to 0.
     */
    private var pay_type = 0
    //是否使用余额：1是0否
    private var is_use = 1

    /**
     * MAIN delivery lets finish run safely whatever thread posted the event. Codes other than 11
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        if (messageEvent.code == 11) {//充值成功
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
