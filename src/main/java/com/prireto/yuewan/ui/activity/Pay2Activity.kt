/*
 * Shows an order's payment page. On start it requests the amount due and the user's balance for
 * order_sn and fills the price labels. The user picks Alipay (1) or WeChat (2) and can toggle use
 * of the balance. The confirm button posts token, order_sn, pay_way and the balance flag through
 * the presenter, and a string reply is toasted before the screen closes. order_sn must already be
 * read from the intent in initData when start sends its request, since both requests carry it.
 */
package com.prireto.yuewan.ui.activity

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.PayInfo3Bean
import com.prireto.yuewan.mvp.contract.PayContract2
import com.prireto.yuewan.mvp.presenter.PayPresenter2
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_pay2.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class Pay2Activity : BaseActivity(),PayContract2.View {

    /**
     * Balance parsed from user_money; the balance switch toggles only while this is above zero.
     */
    private var num_prie=0.00
    private var pay_prie=0.00
    private var pay_way=0
    private val mPresenter by lazy{
        PayPresenter2(this)
    }
    init {
        mPresenter.attachView(this)
    }
    /**
     * Blank or null amounts leave the stored numbers as they were. For example, user_money "12.50"
     * sets num_prie to 12.5, while "" keeps 0.0, so the balance switch refuses to toggle.
     */
    override fun setData(info: PayInfo3Bean) {
        val user_money=info.user_money
        val need_pay=info.need_pay
        price.text="支付金额：￥$need_pay"
        price2.text="￥$user_money"

        if(!user_money.isNullOrBlank()){
            num_prie=user_money.toDouble()
        }
        if(!need_pay.isNullOrBlank()){
            pay_prie=need_pay.toDouble()
        }
    }
    var order_sn=""
    //0关 1开
    private var ye_state=1
    override fun setData(info: String) {
        toast(info)
        finish()
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text="支付"

    }

    override fun initData() {
        order_sn=intent.getStringExtra("order_sn")


        logo_in.onClick {
            startActivity<SelectTheUserActivity>()
        }


    }

    override fun start() {
        zfb_image.onClick {
            pay_way=1//支付宝
            zfb_iv.setImageResource(R.mipmap.ico_singlebox_s)
            iv_wx.setImageResource(R.mipmap.ico_singlebox_n)
        }
        wx_image.onClick {
            pay_way=2//微信
            zfb_iv.setImageResource(R.mipmap.ico_singlebox_n)
            iv_wx.setImageResource(R.mipmap.ico_singlebox_s)
        }
        iv_ye.onClick {
            // With a zero or negative balance the switch only toasts, and ye_state keeps its
            // current value.
            if(num_prie > 0){
                if(ye_state==0){
                    ye_state=1
                    iv_ye.setImageResource(R.mipmap.btn_switch_on)
                }else{
                    ye_state=0
                    iv_ye.setImageResource(R.mipmap.btn_switch_off)
                }
            }else{
                toast("没有可用余额")
            }
        }

        getNet()
        logo_in.onClick {
            // pay_way stays 0 until one of the two options is tapped, so nothing is submitted
            // without a choice.
            if(pay_way==0){
                toast("请选择支付方式")
            }else{
                val params=HttpParams()
                params.put("token",LoginUtils.getUser()?.token)
                params.put("order_sn",order_sn)
                params.put("pay_way",pay_way)
                // ye_state is sent unchanged: 1 spends the balance, 0 does not.
                params.put("use_money",ye_state)
                mPresenter.getData2("/Api/Order/payOrder",params)
            }

        }

    }
    private fun getNet() {
        val params=HttpParams()
        params.put("token",LoginUtils.getUser()?.token)
        params.put("order_sn",order_sn)//订单编号
        mPresenter.getData("Api/Requests/getRequestPayPage",params)
    }




    override fun layoutId(): Int {
        return R.layout.activity_pay2
    }

    /**
     * Pairs with the attachView call made in init, so the presenter is bound for the activity's
     * whole lifetime.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


}
