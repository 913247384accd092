/*
 * Loads one order, named by the order_id extra, from Api/Order/getOrderInfo with type 1 and shows
 * it with buttons that depend on its order_status. setData(OrderDetail) stores the order in bean
 * and fills the views. The button handlers registered in start() read bean.order_status to choose
 * the endpoint to post once the user confirms a dialog. setData(String) then shows the server's
 * message and either closes the screen or fetches the order again. The detail is also reloaded in
 * onRestart.
 */
package com.prireto.yuewan.ui.activity

import android.content.Intent
import android.view.View

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.OrderDetail
import com.prireto.yuewan.huanxin.ChatActivity
import com.prireto.yuewan.mvp.contract.OrderDetail2Contract
import com.prireto.yuewan.mvp.presenter.OrderDetail2Presenter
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

/**
 * 订单详情 (provider side): the order as the provider sees it, with agree/refuse, start and cancel.
 */
class OrderDetail2Activity : BaseActivity(), OrderDetail2Contract.View {
    private val mPresenter by lazy { OrderDetail2Presenter(this) }
    /**
     * Assigned when the detail arrives; the click handlers below rely on it.
     */
    lateinit var bean: OrderDetail

    /**
     * Attaches the view while the activity is constructed; onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun setData(info2: OrderDetail) {
        bean = info2
        // A second skill, when present, is shown in brackets after the first: skill_name "A" with
        // second_skill_name "B" gives "A(B)".
        if (info2.second_skill_name.isNullOrBlank()) {
            tv_name.text = info2.skill_name
        } else {
            tv_name.text = info2.skill_name + "(${info2.second_skill_name})"
        }
        info.text = info2.introduction
        age.text = info2.age
        adr.text = info2.shop_name
        name.text = info2.nick_name
        time.text = info2.start_time_format
        price.text = info2.total_price
        // The coupon and paid amounts get a ¥ prefix, while total_price is shown as the server
        // sends it.
        price2.text = "¥" + info2.coupon_money
        price3.text = "¥" + info2.pay_money
        // need_sex "1" and "2" each select one sex. Any other value, null included, shows no
        // restriction.
        val sex = if (info2.need_sex == "1") {
            "男生"
        } else if (info2.need_sex == "2") {
            "女生"
        } else {
            "不限男女"
        }
        // An order_status outside the listed codes leaves type empty, so tv_state is blank, and
        // leaves the buttons as they were.
        var type = ""
        // Each branch sets all three buttons, as setData runs again after every action.
        when (info2.order_status) {
            "0" -> {
                button1.visibility = View.GONE
                button3.visibility = View.VISIBLE
                button3.text = "删除订单"
                button4.visibility = View.GONE
                type = "已取消"
            }
            "1" -> {
                button1.visibility = View.GONE
                button3.visibility = View.GONE
                button4.visibility = View.GONE
                type = "待支付"
            }
            "2" -> {
                button1.visibility = View.VISIBLE
                button1.text = "同意邀约"
                button3.visibility = View.VISIBLE
                button3.text = "拒绝邀约"
                button4.visibility = View.VISIBLE
                type = "待确认"
            }
            "3" -> {
                button1.visibility = View.VISIBLE
                button1.text = "开始服务"
                button3.visibility = View.VISIBLE
                button3.text = "取消订单"
                button4.visibility = View.VISIBLE
                type = "待完成"
            }
            "4", "7", "8" -> {
                button1.visibility = View.GONE
                button3.visibility = View.GONE
                button4.visibility = View.VISIBLE
                type = "待完成"
            }
            "5", "6" -> {
                button1.visibility = View.GONE
                button3.visibility = View.GONE
                button4.visibility = View.VISIBLE
                type = "已完成"
            }
            "9" -> {
                button1.visibility = View.GONE
                button3.visibility = View.GONE
                button4.visibility = View.GONE
                type = "已取消"
            }
        }
        tv_state.text = type
        // need_num is followed by 位 and the sex text, so 2 with need_sex "2" gives "2位女生".
        people.text = info2.need_num.toString() + "位" + sex
        XImage.loadImage(iamge, info2.banner, 1)
        XImage.headImage(head, info2.photo_path, 1)
        // member_sex "1" picks the male icon and background; every other value picks the female
        // ones.
        if (info2.member_sex == "1") {
            age.backgroundResource = R.drawable.bg_1099
            DrawableUtils.setTextImage(this, R.mipmap.signin_ico_sex_men_n, age, 0)
        } else {
            age.backgroundResource = R.drawable.bg_10r
            DrawableUtils.setTextImage(this, R.mipmap.signin_ico_sex_women_n, age, 0)
        }
    }

    /**
     * The server's message after an action; a deleted order closes the screen, otherwise the
     * detail is fetched again so the buttons follow the new status.
     */
    override fun setData(info: String) {
        toast(info)
        if (bean.order_status == "0") finish() else getNet()
    }

    /**
     * Read from the "order_id" extra in initData and empty when that extra is missing. Every
     * request sends it.
     */
    var order_id = ""
    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "订单详情"
    }

    override fun layoutId(): Int {
        return R.layout.activity_order_detail
    }

    override fun initData() {
        order_id = intent.getStringExtra("order_id") ?: ""
    }

    override fun start() {
        // The shop row and chat() check bean first, since a tap can come before the first detail
        // has arrived.
        ll_adr.onClick {
            if (::bean.isInitialized) startActivity<ShopDeatilActivity2>("bt" to bean.shop_name, "ids" to bean.shop_id)
        }
        getNet()
        chat.onClick { chat() }
        button4.onClick { chat() }
        // button1 is visible only in status 2 (agree) and 3 (start service), so the else branch is
        // the start-service case.
        button1.onClick {
            if (bean.order_status == "2") {
                DialogUtils.newInstance().Show(this@OrderDetail2Activity, "确定要同意邀约?", object : DialogCallBack {
                    override fun onConfirm() {
                        post("/Api/Order/serverConfirm")
                    }
                })
            } else {
                DialogUtils.newInstance().Show(this@OrderDetail2Activity, " 确定开始服务吗?", object : DialogCallBack {
                    override fun onConfirm() {
                        post("Api/Order/orderStart")
                    }
                })
            }
        }
        // button3 refuses in status 2, cancels in 3 and deletes in 0; in any other status a tap
        // does nothing. The cancel confirmation uses Show4, which is passed no message text.
        button3.onClick {
            when (bean.order_status) {
                "2" -> {
                    DialogUtils.newInstance().Show(this@OrderDetail2Activity, "确定要拒绝邀约?", object : DialogCallBack {
                        override fun onConfirm() {
                            post("/Api/Order/orderRefuse")
                        }
                    })
                }
                "3" -> {
                    DialogUtils.newInstance().Show4(this@OrderDetail2Activity, object : DialogCallBack {
                        override fun onConfirm() {
                            post("Api/Order/serverCancelOrder")
                        }
                    })
                }
                "0" -> {
                    DialogUtils.newInstance().Show(this@OrderDetail2Activity, "确定要删除订单?", object : DialogCallBack {
                        override fun onConfirm() {
                            post("Api/Order/delOrder")
                        }
                    })
                }
            }
        }
    }

    /**
     * Shared by the chat entry and button4. It passes the other party's emchat_username as userId
     * and nick_name as name.
     */
    private fun chat() {
        if (!::bean.isInitialized) return
        val intent = Intent(this@OrderDetail2Activity, ChatActivity::class.java)
        intent.putExtra("userId", bean.emchat_username)
        intent.putExtra("name", bean.nick_name)
        startActivity(intent)
    }

    /**
     * Every action endpoint gets the same two parameters, token and order_id.
     */
    private fun post(url: String) {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("order_id", order_id)
        mPresenter.getData2(url, params)
    }

    /**
     * Type 1: the order as its provider sees it.
     */
    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("type", 1)
        params.put("order_id", order_id)
        mPresenter.getData("Api/Order/getOrderInfo", params)
    }

    /**
     * Coming back to this screen, for example from chat or the shop page, reloads the order so
     * that a status changed meanwhile is shown.
     */
    override fun onRestart() {
        super.onRestart()
        getNet()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
