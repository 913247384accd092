/*
 * Runs a gold-bean recharge screen. start requests the package list and balance, and setData fills
 * the grid and decides which payment rows to show. The click handlers in initData record the
 * chosen package, whether the balance is used and the channel. The submit button turns that state
 * into a recharge request through getData2, or through getData3 when pay_type is 2. Replies reach
 * setData(PayOrderBean) or setData2, Alipay results return through mHandler, and a code-40 Event
 * also closes the screen.
 */
package com.prireto.yuewan.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.Recharging2Adapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.PayOrderBean
import com.prireto.yuewan.bean.PayWXBean
import com.prireto.yuewan.bean.Recharg2Bean
import com.prireto.yuewan.bean.RechargeArrX
import com.prireto.yuewan.mvp.contract.Recharging2Contract
import com.prireto.yuewan.mvp.presenter.Recharging2Presenter
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PayResult
import com.prireto.yuewan.util.PaymentUtil
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.eventBus.Event
import com.lzy.okgo.model.HttpParams
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_recharging2.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick

class Recharging2Activity : BaseActivity(),Recharging2Contract.View {
    /**
     * The balance is kept as a Double for later comparisons, and the default is_use depends on
     * whether any balance exists. For example, with a balance of 50 and money still "0", 50 is not
     * below 0, so the channel rows stay hidden until a package is picked.
     */
    override fun setData(info: Recharg2Bean) {
        list=info.recharge_arr
        price2.setText(info.gold_bean)
        PreferenceUtils.putString("jdprice",info.gold_bean)
        price_all.setText("¥"+info.all_user_money+"")
        all_user_money=info.all_user_money.toDouble()
        // list is reassigned before setNewData, so item clicks index the same list the grid was
        // given.
        adapter.setNewData(list)
        if (all_user_money>0){
            is_use=1
            yw_check.visibility=View.VISIBLE
            // Channel rows show only when the balance cannot cover the current package price.
            if (all_user_money<money.toDouble()){
                wx_check.visibility=View.VISIBLE
                zfb_check.visibility=View.VISIBLE
            }else{
                wx_check.visibility=View.GONE
                zfb_check.visibility=View.GONE
            }
        }else{
            is_use=0
            yw_check.visibility=View.GONE
            wx_check.visibility=View.VISIBLE
            zfb_check.visibility=View.VISIBLE
        }

    }

    override fun setData(info: PayOrderBean) {
        // The server's pay_way picks how the order completes: "0" closes the screen at once, and
        // "1" hands the Alipay params to PaymentUtil with mHandler as the result receiver.
        when(info.pay_way){
            "0"->{
                finish()
            }
            "1"->{
                PaymentUtil.payAlipay(this,info.params,mHandler)
            }
            "2"->{
            }
        }
    }

    override fun setData2(info: PayWXBean) {
        var msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // statePay 40 is stored before the WeChat payment starts, and onEvent closes this screen
        // when an Event with code 40 arrives.
        PreferenceUtils.putInt("statePay",40)
        PaymentUtil.payWxPayment(msgApi,info.params)

    }

    /**
     * Created lazily, but the init block touches it during construction, so it exists and is
     * attached before any lifecycle callback runs.
     */
    internal val mPresenter: Recharging2Presenter by lazy { Recharging2Presenter(this) }
    override fun useEventBus(): Boolean  = true


    override fun layoutId(): Int {
       return R.layout.activity_recharging2
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: Event) {
        // Only code 40 is handled; any other event code is ignored.
        if (messageEvent.code == 40){
            finish()
        }
    }

    private val SDK_PAY_FLAG = 1
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val payResult = PayResult(msg.obj as MutableMap<String, String>)
                    val resultInfo = payResult.getResult()
                    val resultStatus = payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(this@Recharging2Activity, "支付成功", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        // 8000 only shows a pending notice and keeps the screen open, and every
                        // status other than 9000 and 8000 shows the failure toast.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(this@Recharging2Activity, "支付结果确认中", Toast.LENGTH_SHORT).show()
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(this@Recharging2Activity, "支付失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Runs at construction; onDestroy undoes this attach.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "充值金豆"
    }
    lateinit var adapter: Recharging2Adapter
    /**
     * Shared with the adapter; state 1 marks the selected item and 0 marks the rest.
     */
    var list= arrayListOf<RechargeArrX>()
    var money="0";
    var all_user_money=0.0
    /**
     * 0 means no channel is chosen, and the submit checks rely on that. The wxline row sets 2 and
     * the zfbline row sets 1.
     */
    var pay_type=0
    /**
     * 1 applies the balance to the payment and 0 does not; yw_check toggles it.
     */
    var is_use=1
    /**
     * Id of the chosen package; it stays blank until an item is tapped, and a blank value blocks
     * submission.
     */
    var combo_id=""
    override fun initData() {
        wxline.onClick {
            pay_type=2
            wx_check.setImageResource(R.mipmap.ico_singlebox_s)
            zfb_check.setImageResource(R.mipmap.ico_singlebox_n)
        }
        zfbline.onClick {
            pay_type=1
            wx_check.setImageResource(R.mipmap.ico_singlebox_n)
            zfb_check.setImageResource(R.mipmap.ico_singlebox_s)
        }
        // Turning balance use on hides the channel rows unless the balance is below the price, and
        // turning it off always shows them. Both paths clear the channel checkmarks, but pay_type
        // keeps its previous value.
        yw_check.onClick {
            if (is_use==0){
                yw_check.setImageResource(R.mipmap.btn_switch_on)
                wx_check.visibility=View.GONE
                zfb_check.visibility=View.GONE
                if (all_user_money<money.toDouble()){
                    wx_check.visibility=View.VISIBLE
                    zfb_check.visibility=View.VISIBLE
                }
                is_use=1
            }else{
                is_use=0
                yw_check.setImageResource(R.mipmap.btn_switch_off)
                wx_check.visibility=View.VISIBLE
                zfb_check.visibility=View.VISIBLE
            }
            wx_check.setImageResource(R.mipmap.ico_singlebox_n)
            zfb_check.setImageResource(R.mipmap.ico_singlebox_n)
        }
        rv.layoutManager=GridLayoutManager(this,3)
        adapter=Recharging2Adapter(list)
        adapter.bindToRecyclerView(rv)
        // Single selection: every item's state is cleared before position i is marked, then
        // channel visibility is recomputed. For example, with a balance of 30 and a price of "50",
        // 30<50, so the rows show even when is_use is 1; with a price of "20" and is_use 1 they
        // hide.
        adapter.setOnItemClickListener { adapter, view, i ->
            for (mutableDatum in list) {
                mutableDatum.state=0
            }
            list.get(i).state=1
            money=list.get(i).money
            if (all_user_money<money.toDouble()){
                wx_check.visibility=View.VISIBLE
                zfb_check.visibility=View.VISIBLE
            }else if (is_use==0){
                wx_check.visibility=View.VISIBLE
                zfb_check.visibility=View.VISIBLE
            }else{
                wx_check.visibility=View.GONE
                zfb_check.visibility=View.GONE
            }
            combo_id=list.get(i).id
            adapter.notifyDataSetChanged()
        }
        logo_in.onClick {
            if (combo_id.isBlank()){
                Toast.makeText(this@Recharging2Activity,"请选择充值数量",Toast.LENGTH_SHORT).show()
            }else{
                var params= HttpParams()
                // When the balance is used but falls short, a channel is required and the dialog
                // shows the balance. When the balance is enough, the dialog shows the price and no
                // payment_method is sent.
                if (is_use==1){
                    if (all_user_money<money.toDouble()){
                        if (pay_type==0){
                            Toast.makeText(this@Recharging2Activity,"余额不足,请选择支付方式",Toast.LENGTH_SHORT).show()
                        }else{
                            DialogUtils.newInstance().Show2(this@Recharging2Activity,all_user_money.toString()+"",object :
                                DialogCallBack {
                                // Parameters are added only on confirm, so dismissing the dialog
                                // sends nothing.
                                override fun onConfirm() {
                                    params.put("token",LoginUtils.getUser()?.token)
                                    params.put("combo_id",combo_id)
                                    params.put("payment_method",pay_type)
                                    params.put("is_use",is_use)
                                    mPresenter.getData2("Api/User/recharge_gold_bean",params)
                                }
                            })
                        }
                    }else{
                        DialogUtils.newInstance().Show2(this@Recharging2Activity,money,object :
                            DialogCallBack {
                            override fun onConfirm() {
                                params.put("token",LoginUtils.getUser()?.token)
                                params.put("combo_id",combo_id)
                                params.put("is_use",is_use)
                                mPresenter.getData2("Api/User/recharge_gold_bean",params)
                            }
                        })
                    }

                }else{
                    // Without the balance a channel is required. pay_type 2 goes through getData3,
                    // and any other chosen value goes through getData2 with the same four
                    // parameters.
                    if (pay_type==0){
                        Toast.makeText(this@Recharging2Activity,"请选择支付方式",Toast.LENGTH_SHORT).show()
                    }else {
                        if (pay_type == 2) {
                            params.put("token", LoginUtils.getUser()?.token)
                            params.put("payment_method", pay_type)
                            params.put("combo_id", combo_id)
                            params.put("is_use", is_use)
                            mPresenter.getData3("Api/User/recharge_gold_bean", params)
                        } else {
                            params.put("token", LoginUtils.getUser()?.token)
                            params.put("payment_method", pay_type)
                            params.put("combo_id", combo_id)
                            params.put("is_use", is_use)
                            mPresenter.getData2("Api/User/recharge_gold_bean", params)
                        }
                    }
                }

            }

        }
    }

    override fun start() {
        var params=HttpParams()
        // getCombo is requested with only the user's token.
        params.put("token",LoginUtils.getUser()?.token)
        mPresenter.getData("Api/User/getCombo",params)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the link made in init, after the base class's own teardown.
        mPresenter.detachView()
    }

}
