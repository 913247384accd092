/*
 * Lets the user pick one of three ways to change an order and submit it. initData asks the
 * presenter for service info, and setData2 fills in the contact texts and builds the option list.
 * Tapping a row records change_type. For the time option, a confirm dialog opens
 * ChangeTimeActivity, and onActivityResult stores the chosen start time. The submit button checks
 * the state, then getNet posts the change, and setData shows the reply and closes the screen.
 */
package com.prireto.yuewan.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.OrderChangeAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.Change2Bean
import com.prireto.yuewan.bean.ChangeBean
import com.prireto.yuewan.mvp.contract.ChangeOrderContract
import com.prireto.yuewan.mvp.presenter.ChangeOrderPresenter
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_change_order.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class ChangeOrderActivity : BaseActivity(), ChangeOrderContract.View {

    private val mPresenter by lazy { ChangeOrderPresenter(this) }

    /**
     * Reading mPresenter here forces the lazy presenter to be built during construction, so the
     * view is attached before any lifecycle callback; onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    lateinit var adapter: OrderChangeAdapter

    override fun layoutId(): Int {
        return R.layout.activity_change_order
    }

    /**
     * Rows are in option order, so row index i maps to change_type. Each setData2 call appends
     * three more rows rather than replacing them.
     */
    var list = ArrayList<Change2Bean>()
    var banner = ""

    /**
     * Shows the server's message and closes the screen whether or not the change succeeded.
     */
    override fun setData(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun setData2(info: ChangeBean) {
        phone.text = "客服电话：${info.service_mobile}"
        wx.text = "客服微信：${info.service_wechat}"
        time3.text = "服务时间：${info.service_time}"
        list.add(Change2Bean("修改时间", "订单开始前可更改时间，每个订单只能修改一次", desc, 0))
        list.add(Change2Bean("我的原因取消", "由于你个人原因取消订单，平台将扣除${info.order_cancel_rate}%订单费用作为违约金", "-1", 0))
        list.add(Change2Bean("联系客服协商取消", "", "-1", 0))
        rv.layoutManager = LinearLayoutManager(this)
        adapter = OrderChangeAdapter(list)
        adapter.bindToRecyclerView(rv)

        // Resetting every row's status before marking the tapped one keeps exactly one row
        // selected.
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            for (bean in list) {
                bean.status = 0
            }
            // Row 0 gives 1, row 1 gives 2, and row 2 gives 3, which becomes 4 below.
            change_type = i + 1
            // the third option is sent as change type 4
            if (change_type == 3) {
                change_type = 4
            }

            if (change_type == 1)
                getDialogDate(
                    "需双方协商后方可修改时间", "变更订单提示",
                    object : DialogCallBack {
                        override fun onConfirm() {
                            startActivityForResult<ChangeTimeActivity>(
                                88,
                                "duration_time" to duration_time, "banner" to banner, "skill_pic" to skill_pic
                            )
                        }
                    }
                )
            // The row is marked and change_type kept even if the dialog is never confirmed, so
            // submitting type 1 then stops on the missing start time.
            list[i].status = 1

            baseQuickAdapter.notifyDataSetChanged()

        }


    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "变更订单"
        tv_right.text = "提交"
        tv_right.visibility = View.VISIBLE
        // Kept only to be forwarded to ChangeTimeActivity.
        banner = intent.getStringExtra("banner")
    }

    var duration_time = ""
    var order_id = ""
    var desc = ""
    var skill_pic = ""
    override fun initData() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        mPresenter.getData2("Api/Order/getServiceInfo", params)
        duration_time = intent.getStringExtra("duration_time")
        order_id = intent.getStringExtra("order_id")
        desc = intent.getStringExtra("desc")
        skill_pic = intent.getStringExtra("skill_pic")
    }

    /**
     * -1 means nothing is selected yet; valid values are 1, 2 and 4.
     */
    private var change_type = -1

    /**
     * "-1" marks that no start time has been returned yet; submit checks it for type 1.
     */
    var start_time = "-1"
    var start_time_format = "-1"
    override fun start() {
        //修改时间,我的原因取消,联系客服协商取消
        tv_right.onClick {
            if (change_type == -1) {
                Toast.makeText(this@ChangeOrderActivity, "请选择需要变更条件", Toast.LENGTH_SHORT).show()
            } else {
                if (change_type == 1) {
                    if (start_time == "-1") {
                        Toast.makeText(this@ChangeOrderActivity, "开始时间不能为空", Toast.LENGTH_SHORT).show()
                        return@onClick
                    }
                }
                getNet()
            }


        }

    }

    /**
     * Start time fields are sent only for a time change (type 1); the other fields go with every
     * type.
     */
    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("order_id", order_id)
        params.put("change_type", change_type)
        params.put("duration_time", duration_time)
        if (change_type == 1) {
            params.put("start_time", start_time)
            params.put("start_time_format", start_time_format)
        }
        mPresenter.getData("/Api/Order/changeOrder", params)

    }

    private fun getDialogDate(
        message: String,
        title_info: String,
        callBack: DialogCallBack
    ) {
        // Only tv_yes is wired. It dismisses the dialog before running the callback, so the next
        // screen opens with no dialog left behind.
        val view = LayoutInflater.from(this).inflate(R.layout.itemts, null)
        val tv_yes = view.findViewById<TextView>(R.id.tv_yes)
        val tv_title2 = view.findViewById<TextView>(R.id.tv_title2)
        val tv_content = view.findViewById<TextView>(R.id.tv_content)
        tv_content.text = message
        tv_title2.text = title_info

        val alertDialog = AlertDialog.Builder(this).create()

        // Clears the default window background so the inflated layout's own shape shows.
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.setView(view)
        tv_yes.onClick {
            alertDialog.dismiss()
            callBack.onConfirm()
        }
        alertDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 88 is accepted, and requestCode is not checked. The chosen time then
        // fills start_time and is shown on the first row.
        if (resultCode == 88) {
            if (data != null) {
                start_time = data.getStringExtra("start_time")
                start_time_format = data.getStringExtra("start_time_format")
                list[0].time = start_time_format
                adapter.notifyDataSetChanged()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
