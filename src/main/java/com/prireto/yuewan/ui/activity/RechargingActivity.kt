/*
 * Shows a recharge screen: it loads a list of amounts and the user's balance, lets the user pick
 * one amount from a three-column grid and one of two payment methods, then submits a recharge
 * request. Results come back from RechargingPresenter through the setData overloads. A string
 * result is handed to the Alipay helper, whose outcome returns to mHandler. A Params result
 * launches the WeChat payment. An EventBus event with code 41 closes the screen.
 */
package com.prireto.yuewan.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.RechargingAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.Params
import com.prireto.yuewan.bean.RechargeArr
import com.prireto.yuewan.bean.RechargingBean
import com.prireto.yuewan.mvp.contract.RechargingContract
import com.prireto.yuewan.mvp.presenter.RechargingPresenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PayResult
import com.prireto.yuewan.util.PaymentUtil
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.eventBus.Event
import com.lzy.okgo.model.HttpParams
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class RechargingActivity : BaseActivity(), RechargingContract.View {
    lateinit var adapter: RechargingAdapter
    /**
     * Zero means no amount has been picked yet, and the submit button refuses to send while it
     * stays zero.
     */
    private var money=0

    override fun setData(info: RechargingBean) {
        // Replaces the list reference, so later grid taps read and update the newly loaded items
        // rather than the empty initial list.
        list= info.recharge_arr
        find<TextView>(R.id.price2).text=info.user_money
        adapter.setNewData(list)
    }

    override fun setData(info: String) {
        PaymentUtil.payAlipay(this,info,mHandler)
    }

    override fun setData2(info: Params) {
        var api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        // Stores 41 before starting WeChat, the same code onEvent treats as a reason to close.
        PreferenceUtils.putInt("statePay",41)
        PaymentUtil.payWxPayment(api, info)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        when (messageEvent.code) {
            // Only code 41 is handled; other codes are ignored.
            41->{
                finish()
            }
        }
    }

    private val mPresenter by lazy {  RechargingPresenter(this) }

    /**
     * Runs during construction, which forces the lazy presenter to be created and attached before
     * any lifecycle callback uses it.
     */
    init {
        mPresenter.attachView(this)
    }
    private val SDK_PAY_FLAG = 1

    @SuppressLint("HandlerLeak")
    private val mHandler= object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {

                    // Assumes the payment helper posts a string map as the message object under
                    // SDK_PAY_FLAG.
                    val payResult =PayResult(msg.obj as MutableMap<String, String>)

                    val resultInfo = payResult.result// 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(
                            this@RechargingActivity, "支付成功",
                            Toast.LENGTH_SHORT
                        ).show()
                        // The screen closes only on confirmed success; pending and failed results
                        // leave it open.
                        finish()
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // "支付结果确认中"
                        Toast.makeText(
                            this@RechargingActivity, "支付结果确认中",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // 其他值判断为支付失败

                        Toast.makeText(
                            this@RechargingActivity, "支付失败",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }
    override fun initView() {
        find<ImageView>(R.id.iv_left).onClick {
            finish()
        }
        find<TextView>(R.id.tv_title).text="充值"
    }

    var list=ArrayList<RechargeArr>()
override fun initData() {
    find<View>(R.id.zfbline).onClick {
        find<ImageView>(R.id.zfb_check).setImageResource(R.mipmap.ico_singlebox_s)
        find<ImageView>(R.id.wx22).setImageResource(R.mipmap.ico_singlebox_n)
        // Method 1 is also the default at declaration, so submitting without tapping either row
        // takes the non-WeChat path.
        pay_type=1
        }
    find<View>(R.id.wxline).onClick {
        find<ImageView>(R.id.zfb_check).setImageResource(R.mipmap.ico_singlebox_n)
        find<ImageView>(R.id.wx22).setImageResource(R.mipmap.ico_singlebox_s)
        pay_type=2
    }
    find<RecyclerView>(R.id.rv).layoutManager=GridLayoutManager(this,3)
    adapter= RechargingAdapter(list)
    adapter.bindToRecyclerView(find<RecyclerView>(R.id.rv))
    // Keeps a single selection by clearing every item's state and then marking the tapped one; for
    // example, tapping an item with money 50 sets money to 50.
    adapter.setOnItemClickListener { adapter, view, i ->
        for(arr in  list){
            arr.state=0
        }
        list.get(i).state=1
        money=list.get(i).money
        // Redraws the whole grid so the previously selected item loses its mark.
        adapter.notifyDataSetChanged()
    }

    }

    override fun start() {
        find<TextView>(R.id.logo_in).onClick {
            if(money==0){
                toast("请选择充值金额")
                return@onClick
            }else{
                // Any method other than 2 uses getData2; both branches send identical parameters
                // and differ only in the presenter call.
                if(pay_type!=2){
                    val params = HttpParams()
                    params.put("token",LoginUtils.getUser()?.token)
                    params.put("payment_method",pay_type)
                    params.put("money",money)
                    mPresenter.getData2("Api/User/post_recharge",params)
                }else{
                    val params = HttpParams()
                    params.put("token",LoginUtils.getUser()?.token)
                    params.put("payment_method",pay_type)
                    params.put("money",money)
                    mPresenter.getData3("Api/User/post_recharge",params)
                }
            }

        }
        // The amount list is requested every time start runs, independently of the button handler
        // set up above.
        val params = HttpParams()
        params.put("token",LoginUtils.getUser()?.token)
        params.put("p",p)
        mPresenter.getData("Api/User/recharge_list",params)
    }
    private var pay_type=1
    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter so late responses are not delivered to a destroyed screen.
        mPresenter.detachView()
    }

    override fun layoutId(): Int {
        return R.layout.activity_recharging
    }

    override fun useEventBus(): Boolean {
        // Returning true lets onEvent receive the code-41 close event.
        return true
    }
}
