/*
 * Shows three on/off switches for receiving kinds of orders and keeps them in step with the server
 * through OrderSettingPresenter. initData wires the switch taps and then fetches the current
 * status, which comes back through setData(SettingBean) and fills both the icons and the string
 * fields server_life_status1, server_status1 and is_drink1. A tap records its switch index in
 * type, opens a confirm dialog, and on confirm sends a set request. The presenter's reply arrives
 * in setData(String), which shows the message and flips the local field and icon that type points
 * at.
 */
package com.prireto.yuewan.ui.activity

import android.widget.TextView
import android.widget.Toast
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.SettingBean
import com.prireto.yuewan.mvp.contract.OrderSettingContract
import com.prireto.yuewan.mvp.presenter.OrderSettingPresenter
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_order_setting.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class OrderSettingActivity : BaseActivity(), OrderSettingContract.View {

    private val mPresenter: OrderSettingPresenter by lazy { OrderSettingPresenter(this) }

    /**
     * The init block reads mPresenter while the activity is being constructed, so the lazy
     * presenter is created then and not on first use.
     */
    init {
        mPresenter.attachView(this)
    }

    /**
     * type is 0, 1 or 2 for the switch tapped last. It is set on every tap, even if the dialog is
     * then dismissed, so a reply flips whichever switch was tapped most recently.
     */
    var type = 0
    /**
     * These mirror the server values, with "0" meaning off. They start at "0" until the status
     * fetch returns.
     */
    var server_life_status1: String? = "0"
    var server_status1: String? = "0"
    var is_drink1: String? = "0"
    override fun setData(info: SettingBean) {
        server_life_status1 = info.server_life_status
        server_status1 = info.server_status
        is_drink1 = info.is_drink
        setState(server_life_status, info.server_life_status)
        setState(server_status, info.server_status)
        setState(is_drink, info.is_drink)

    }

    /**
     * Only the exact string "0" shows the off icon; "1", any other text or null shows the on icon.
     */
    private fun setState(serverLifeStatus: TextView, state: String?) {
        if (state == "0") {
            DrawableUtils.setTextImage(this, R.mipmap.btn_switch_off, serverLifeStatus, 2)
        } else {
            DrawableUtils.setTextImage(this, R.mipmap.btn_switch_on, serverLifeStatus, 2)
        }
    }

    /**
     * When a set request succeeds, the local value flips: "1" becomes "0", and anything else,
     * including null, becomes "1". For example, with type 1 and server_status1 "1", the value
     * becomes "0" and the off icon is drawn.
     */
    override fun setData(info: String) {
        val toast = Toast.makeText(this, info, Toast.LENGTH_SHORT)
        toast.show()
        // The update went through: flip the switch that was tapped last
        when (type) {
            0 -> {
                server_life_status1 = if (server_life_status1 == "1") "0" else "1"
                setState(server_life_status, server_life_status1)
            }
            1 -> {
                server_status1 = if (server_status1 == "1") "0" else "1"
                setState(server_status, server_status1)
            }
            2 -> {
                is_drink1 = if (is_drink1 == "1") "0" else "1"
                setState(is_drink, is_drink1)
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_order_setting
    }

    override fun start() {

    }

    override fun initView() {

        iv_left.onClick { finish() }
        tv_title.text = "订单设置"
    }

    override fun initData() {

        server_life_status.onClick {
            type = 0
            // Both branches send the same set_type "1" and differ only in dialog text. The request
            // names the switch but not the wanted state.
            if (server_life_status1 == "1") {
                DialogUtils.newInstance().ShowTS(this@OrderSettingActivity,
                        "确定关闭品质生活吗", "关闭后无法收到品质生活订单",
                        object : DialogCallBack {
                            override fun onConfirm() {
                                getNet2("1")
                            }

                        }
                )
            } else {
                DialogUtils.newInstance().ShowTS(this@OrderSettingActivity,
                        "确定开启品质生活吗", "开启后可以收到品质生活订单",
                        object : DialogCallBack {
                            override fun onConfirm() {
                                getNet2("1")
                            }
                        })
            }


        }
        // Same pattern as the first switch, using set_type "2".
        server_status.onClick {
            type = 1
            if (server_status1 == "1") {
                DialogUtils.newInstance().ShowTS(this@OrderSettingActivity,
                        "确定关闭专业技能吗", "关闭后无法收到专业技能订单",
                        object : DialogCallBack {
                            override fun onConfirm() {
                                getNet2("2")
                            }
                        }
                )
            } else {
                DialogUtils.newInstance().ShowTS(this@OrderSettingActivity,
                        "确定开启专业技能吗", "开启后可以收到专业技能订单",
                        object : DialogCallBack {
                            override fun onConfirm() {
                                getNet2("2")
                            }
                        }
                )
            }

        }
        // Same pattern as the first switch, using set_type "3".
        is_drink.onClick {
            type = 2
            if (is_drink1 == "1") {
                DialogUtils.newInstance().ShowTS(this@OrderSettingActivity,
                        "确定关闭礼仪性饮酒吗", "关闭后无法收到礼仪性饮酒订单",
                        object : DialogCallBack {
                            override fun onConfirm() {
                                getNet2("3")
                            }
                        }
                )
            } else {
                DialogUtils.newInstance().ShowTS(this@OrderSettingActivity,
                        "确定开启礼仪性饮酒吗", "开启后可以收到礼仪性饮酒订单",
                        object : DialogCallBack {
                            override fun onConfirm() {
                                getNet2("3")
                            }
                        }
                )
            }


        }

        // The status fetch runs after the listeners are attached, so a tap before its reply acts
        // on the initial "0" values.
        getNet()
    }

    fun getNet2(set_type: String) {
        val params: HttpParams = HttpParams()
        // If no user is logged in, the token is null.
        params.put("token", LoginUtils.getUser()?.token)
        params.put("set_type", set_type)
        mPresenter.getData2("Api/Order/setMemberOrderStatus", params)
    }

    private fun getNet() {

        val params: HttpParams = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        mPresenter.getData("Api/Order/getMemberOrderStatus", params)
    }

    /**
     * The presenter is detached here because init attached it for the activity's whole lifetime.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
