/*
 * Shows one order's details and offers the actions its status allows. getNet asks the presenter
 * for the order, and the presenter answers through setData(OrderDetail), which stores the order in
 * bean, fills the views and sets the labels and visibility of button1, button3 and button4 from
 * order_status. The click handlers read bean.order_status again to choose an action, so a status's
 * label and its action must be changed together. Requests that change the order go through
 * getData2 and come back through setData(String).
 */
package com.prireto.yuewan.ui.activity

import android.content.Intent
import android.view.View

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.OrderDetail
import com.prireto.yuewan.huanxin.ChatActivity
import com.prireto.yuewan.mvp.contract.OrderDetailContract
import com.prireto.yuewan.mvp.presenter.OrderDetailPresenter
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.XImage
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_order_detail.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class OrderDetailActivity : BaseActivity(),OrderDetailContract.View{
    private val mPresenter by lazy { OrderDetailPresenter(this) }
    /**
     * Set only in setData(OrderDetail). Handlers check isInitialized because a tap can arrive
     * before the first response.
     */
    lateinit var bean:OrderDetail
    /**
     * Read from the intent. A value of 1 makes button4 close this screen instead of opening the
     * chat.
     */
    private var type_odrse=0
    /**
     * Runs during construction, so the lazy presenter is created and attached before any lifecycle
     * method, including the getNet call in start().
     */
    init {
        mPresenter.attachView(this)
    }

    override fun setData(info2: OrderDetail) {
        bean=info2
        // Example: skill_name "A" and second_skill_name "B" give "A(B)". A null or blank second
        // name shows only skill_name.
        if(info2.second_skill_name.isNullOrBlank()){
            tv_name.text=info2.skill_name
        }else{
            tv_name.text = info2.skill_name+"(${info2.second_skill_name})"
        }
        info.text=info2.introduction
        age.text=info2.age
        adr.text=info2.shop_name
        name.text=info2.nick_name
        time.text=info2.start_time_format
        price.text=info2.total_price
        price2.text="¥"+info2.coupon_money
        info2.coupon_money.toDouble()
        info2.price.toDouble()
        price3.text="¥"+info2.pay_money
        // Only "1" and "2" map to a specific sex. Any other value, null included, falls to the
        // no-preference label.
        val sex=if(info2.need_sex=="1"){
            "男生"
        }else if(info2.need_sex=="2"){
            "女生"
        }else{
            "不限男女"
        }
        var type=""
        // A status outside "0" to "9" matches no branch. tv_state is then set to an empty string,
        // and the buttons keep their layout or previous visibility.
        when(info2.order_status){
            "0"->{
                button1.visibility= View.GONE
                button3.visibility= View.VISIBLE
                button3.text="删除订单"
                button4.visibility=View.GONE
                type="已取消"
            }
            "1"->{
                button1.visibility= View.VISIBLE
                button3.visibility= View.VISIBLE
                button3.text="取消订单"
                button1.text="支付"
                button4.visibility=View.GONE
                type="待支付"
            }
            "2"->{
                button1.visibility= View.GONE
                button3.visibility= View.VISIBLE
                button3.text="取消订单"
                button4.visibility=View.GONE
                type="待确认"
            }
            "3"->{
                button1.visibility= View.GONE
                button3.visibility= View.VISIBLE
                button3.text="变更订单"
                button4.visibility=View.VISIBLE
                type="待完成"
            }
            "4"->{
                button1.visibility= View.VISIBLE
                button1.text="完成订单"
                button3.visibility= View.VISIBLE
                button3.text="续单"
                button4.visibility=View.VISIBLE
                type="待完成"
            }
            "5"->{
                button1.visibility= View.VISIBLE
                button3.visibility= View.VISIBLE
                button1.text="评价订单"
                button3.text="再来一单"
                button4.visibility=View.VISIBLE
                type="已完成"
            }
            "6"->{
                button1.visibility= View.GONE
                button3.visibility= View.VISIBLE
                button3.text="再来一单"
                button4.visibility=View.VISIBLE
                type="已完成"
            }
            "7"->{
                button1.visibility= View.GONE
                button3.visibility= View.VISIBLE
                button3.text="支付"
                button4.visibility=View.GONE
                type="待完成"
            }
            "8"->{
                button1.visibility= View.VISIBLE
                button3.visibility= View.GONE
                button4.visibility= View.VISIBLE
                button1.text="完成订单"
                type="待完成"
            }
            "9"->{
                button1.visibility= View.GONE
                button3.visibility= View.GONE
                button4.visibility= View.GONE
                button3.text="删除订单"
                type="已取消"
            }
        }

        tv_state.text=type
        // Example: need_num 2 and need_sex "2" give "2位女生".
        people.text=info2.need_num.toString()+"位"+sex
        XImage.loadImage(iamge,info2.banner,1)
        XImage.headImage(head,info2.photo_path,1)
        // Any member_sex other than "1" gets the second background and icon.
        if(info2.member_sex=="1"){
            age.backgroundResource=R.drawable.bg_1099
            DrawableUtils.setTextImage(this,R.mipmap.signin_ico_sex_men_n,age,0)
        }else{
            age.backgroundResource=R.drawable.bg_10r
            DrawableUtils.setTextImage(this,R.mipmap.signin_ico_sex_women_n,age,0)
        }

    }

    /**
     * This receives the server message after a cancel, delete or complete action. A deleted order
     * closes the screen; otherwise the detail is fetched again so the buttons follow the new status.
     */
    override fun setData(info: String) {
        toast(info)
        if(bean.order_status=="0"||bean.order_status=="9") finish() else getNet()
    }
    /**
     * Filled in initData from the intent. Cancel, delete, reorder and getNet send this id, while
     * completion and evaluation send bean.order_id.
     */
    var order_id=""
    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text="订单详情"
    }

    override fun layoutId(): Int {
      return R.layout.activity_order_detail
    }

    override fun initData() {
        order_id=intent.getStringExtra("order_id")
        type_odrse=intent.getIntExtra("type_odrse",0)
    }

    override fun start() {
        // Opens the shop screen with the name and id from the loaded order.
        ll_adr.onClick {
            if(!::bean.isInitialized) return@onClick
            startActivity<ShopDeatilActivity2>("bt" to bean.shop_name,"ids" to bean.shop_id)
        }
        // First load. Later loads come from onRestart and from setData(String).
        getNet()
        chat.onClick {
            if(!::bean.isInitialized) return@onClick
            val intent=Intent(this@OrderDetailActivity,ChatActivity::class.java)
            intent.putExtra("userId",bean.emchat_username)
            intent.putExtra("name",bean.nick_name)
            startActivity(intent)
        }
        button1.onClick {
            if(!::bean.isInitialized) return@onClick
            if(bean.order_status=="5"){
                startActivity<EvaluateActivity>("order_id" to bean.order_id)
            }else if(bean.order_status=="1"){
                startActivity<PayInviteActivity>("order_sn" to bean.order_sn,"type" to "1","emchat_username" to bean.emchat_username,"nick_name" to bean.nick_name)
            }else{
                // Reached for statuses "4" and "8", where setData shows button1 as the complete
                // action. On confirm, orderComplete is sent and its message goes to
                // setData(String), which loads the order again.
                DialogUtils.newInstance().Show(this@OrderDetailActivity,"确定订单已完成?",object :DialogCallBack{
                    override fun onConfirm() {
                        val params= HttpParams()
                        params.put("token", LoginUtils.getUser()?.token)
                        params.put("order_id", bean.order_id)
                        mPresenter.getData2("Api/Order/orderComplete",params)
                    }
                })
            }
        }
        // The type_odrse check runs before the bean check, because closing the screen needs no
        // loaded order.
        button4.onClick{
            if(type_odrse==1){
                finish()
            }else{
                if(!::bean.isInitialized) return@onClick
                val intent=Intent(this@OrderDetailActivity,ChatActivity::class.java)
                intent.putExtra("userId",bean.emchat_username)
                intent.putExtra("name",bean.nick_name)
                startActivity(intent)
            }

        }
        button3.onClick{
            if(!::bean.isInitialized) return@onClick
            when(bean.order_status){
                "1"->{
                    cancleOrder()
                }
                "2"->{
                    cancleOrder()
                }
                "3"->{
                    //变更
                    if(bean.change_time.toInt()>0){
                        // Shown when change_time is above zero, so a change screen opens only
                        // while change_time is zero or below. A non-numeric change_time makes
                        // toInt throw.
                        toast("订单只能修改一次")
                        return@onClick
                    }
                    startActivity<ChangeOrderActivity>("order_id" to bean.order_id,"duration_time" to bean.duration_time,"banner" to bean.banner,"desc" to bean.start_time_format,"skill_pic" to bean.skill_pic)
                }
                "4"->{
                    // Status "4" continues the order. bean.end_time is sent under the key
                    // start_info.
                    startActivity<ReorderActivity>("order_id" to order_id,"skill_id" to bean.skill_id,"order_sn" to bean.order_sn,"banner" to bean.banner,"emchat_username" to bean.emchat_username,"nick_name" to bean.nick_name,"second_order_sn" to bean.second_order_sn,"start_info" to bean.end_time,"skill_pic" to bean.skill_pic)
                }
                "5"->{
                    // Statuses "5" and "6" both open the bill screen for the server_id.
                    startActivity<Bill2Activity>("server_id" to bean.server_id)
                }
                "6"->{
                    startActivity<Bill2Activity>("server_id" to bean.server_id)
                }
                "0"->{
                    delOrder()
                }
                "7"->{
                    // Status "7" pays with type_xf 1 and second_order_sn. The status "1" payment
                    // from button1 sends neither of these.
                    startActivity<PayInviteActivity>("order_sn" to bean.order_sn,"emchat_username" to bean.emchat_username,"nick_name" to bean.nick_name,"type" to "1","type_xf" to 1,"second_order_sn" to bean.second_order_sn)
                }
                "9"->{
                    delOrder()
                }
            }
        }
    }

    /**
     * The request is sent only after the dialog is confirmed, and the server's message comes back
     * through setData(String).
     */
    private fun cancleOrder(){
        DialogUtils.newInstance().Show(this,"确定要取消订单吗?",object :DialogCallBack{
            override fun onConfirm() {
                val params= HttpParams()
                params.put("token", LoginUtils.getUser()?.token)
                params.put("order_id", order_id)
                mPresenter.getData2("Api/Order/cancelOrder",params)
                //取消
            }
        })
    }
    /**
     * Used for statuses "0" and "9". After the delete message, setData(String) closes the screen
     * for these statuses.
     */
    private fun delOrder(){
        DialogUtils.newInstance().Show(this,"确定要删除订单吗?",object :DialogCallBack{
            override fun onConfirm() {
                val params= HttpParams()
                params.put("token", LoginUtils.getUser()?.token)
                params.put("order_id", order_id)
                mPresenter.getData2("Api/Order/delOrder",params)
            }
        })
    }

    /**
     * Always sends type 0 with the token and order_id. The result arrives in setData(OrderDetail).
     */
    private fun getNet(){
        val params= HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("type", 0)
        params.put("order_id", order_id)
        mPresenter.getData("Api/Order/getOrderInfo",params)
    }

    /**
     * onRestart runs when the user comes back from a screen this one opened, such as pay,
     * evaluate, change or reorder. Loading again lets tv_state and the buttons show any status
     * change made there.
     */
    override fun onRestart() {
        super.onRestart()
        getNet()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Detaches after super.onDestroy so that no late response reaches the views of a destroyed
        // screen.
        mPresenter.detachView()
    }
}
