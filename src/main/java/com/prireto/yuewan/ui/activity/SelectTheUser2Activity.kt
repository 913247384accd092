/*
 * Lets the user choose which applicants to accept for a request, optionally apply one coupon, then
 * go on to pay or cancel the request. The flow starts in initData, whose auto refresh resets the
 * selection and loads the applicant list. Tapping a row's sexBg either deselects it or asks the
 * server whether it may be chosen, and the row is only marked once setData(CHeckBean3) answers.
 * The counters num_people, need_pay and copon are shared by every handler and are turned into the
 * price text by setState. A Handler polls every 10 seconds, and the countdown timer runs until
 * onDestroy stops both.
 */
package com.prireto.yuewan.ui.activity

import android.app.AlertDialog
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.Coupon3Adapter
import com.prireto.yuewan.adapter.UserAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.CHeckBean3
import com.prireto.yuewan.bean.CheckUserbean
import com.prireto.yuewan.bean.Coupon
import com.prireto.yuewan.bean.PayInfoBeanX
import com.prireto.yuewan.bean.Server
import com.prireto.yuewan.bean.TSBean
import com.prireto.yuewan.mvp.contract.SelectTheUser2Contract
import com.prireto.yuewan.mvp.presenter.SelectTheUser2Presenter
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.DrawableUtils
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_select_the_user2.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SelectTheUser2Activity : BaseActivity(), SelectTheUser2Contract.View {
    /**
     * Rows shown in rv and backed by UserAdapter; a Server with state 1 counts as selected.
     */
    var list: ArrayList<Server> = ArrayList()
    /**
     * Money taken off by the chosen coupon, subtracted in setState; it is reset to 0 whenever the
     * people selection changes.
     */
    private var copon = 0.0
    override fun start() {
        check.onClick {
            val hp = HttpParams()
            hp.put("token", LoginUtils.getUser()?.token)
            hp.put("request_id", request_id2)
            // The ids are collected between commas, so ids 5 and 9 give ",5,9,"; substring(1,
            // length - 1) then leaves "5,9".
            var s = ","
            list.forEach {
                if (it.state == 1) {
                    s += it.id + ","
                }
            }
            // With nothing selected s stays ",", of length 1. One selected id such as "7" already
            // gives ",7," of length 3, which passes.
            if (s.length > 2) {
                s = s.substring(1, s.length - 1)
                hp.put("ids", s)
                mPresenter.getData3("/Api/Requests/chooseServer", hp)
            } else {
                val toast = Toast.makeText(this@SelectTheUser2Activity, "请选择用户", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        // Collapses the coupon panel; conpou_state 0 means the panel is closed.
        ll.onClick {
            DrawableUtils.setTextImage(this@SelectTheUser2Activity, R.mipmap.select_pop_ico_pullup, price, 2)
            conpou_state = 0
            ll.visibility = View.GONE
        }
        price.onClick {
            // Opening the panel clears any coupon discount, recomputes the price and requests
            // coupons for price9, the gross total last written by setState.
            if (conpou_state == 0) {
                conpou_state = 1
                DrawableUtils.setTextImage(this@SelectTheUser2Activity, R.mipmap.select_pop_ico_pulldown, price, 2)
                ll.visibility = View.VISIBLE
                copon = 0.0
                setState()
                getNet4(price9)
            } else {
                DrawableUtils.setTextImage(this@SelectTheUser2Activity, R.mipmap.select_pop_ico_pullup, price, 2)
                conpou_state = 0
                ll.visibility = View.GONE
            }
        }
    }


    override fun initView() {
        iv_left.visibility = View.GONE
        tv_title.text = "选择用户"
        iv_left.onClick {
            finish()
        }
        ts.onClick {
            sx()
        }
        vip.onClick {
            startActivity<VipCenterActivity>(Pair("state", 0))
        }
        // request_id2 feeds the list, polling, cancel and chooseServer requests; a row tap later
        // overwrites it with that row's request_id.
        request_id2 = intent.getStringExtra("request_id")
        cancle.onClick {
            // Only the dialog's confirm callback sends cancelRequest for the current request_id2.
            DialogUtils.newInstance().Show(this@SelectTheUser2Activity, "确定要取消吗?", object : DialogCallBack {
                override fun onConfirm() {
                    val hp2 = HttpParams()
                    hp2.put("token", LoginUtils.getUser()?.token)
                    hp2.put("request_id", request_id2)
                    mPresenter.getData4("Api/Requests/cancelRequest", hp2)
                }
            })
        }
    }

    override fun setData6(info: TSBean) {
        // Any num other than the exact string "0" shows the ts button, which reloads the list when
        // tapped.
        if (info.num != "0") {
            ts.visibility = View.VISIBLE
        } else {
            ts.visibility = View.GONE
        }
    }

    override fun setData5(info: java.util.ArrayList<Coupon>) {
        // Replaces the list2 reference with the new list, and the adapter is handed that same
        // object, so later edits to list2 reach the rows.
        list2 = info
        if (list2.size > 0) {
            no_data.visibility = View.GONE
            check2.visibility = View.VISIBLE
            rv2.visibility = View.VISIBLE
        } else {
            no_data.visibility = View.VISIBLE
            check2.visibility = View.GONE
            rv2.visibility = View.GONE
        }
        adapter2.setNewData(list2)
    }

    override fun setData(info: CHeckBean3) {
        // Answers the chooseServerBefore check. On "1" the remembered pendingBean is marked, the
        // count rises and the price is redrawn; any other value shows the item_check dialog and
        // selects nothing.
        if (info.can_choose == "1") {
            pendingBean?.state = 1
            num_people++
            adapter.notifyDataSetChanged()
            setState()
        } else {
            getDialogDate2()
        }
    }


    /**
     * Upper limit on selectable people. If need_num stays 0, every select attempt hits the "at
     * most" toast.
     */
    var need_num = 0
    override fun setData(info: CheckUserbean) {
        val infoBean = info.request_info
        if (!infoBean.need_num.isNullOrBlank()) {
            /**
             * 需要的人数
             */
            need_num = infoBean.need_num.toInt()
        }
        if (!infoBean.need_pay.isNullOrBlank()) {
            need_pay = infoBean.need_pay.toDouble()
        }
        refreshLayout.finishRefresh()
        list.clear()
        list.addAll(info.server_list)
        // setNewData gets the activity's own list, so the adapter and the state checks read the
        // same Server objects.
        adapter.setNewData(list)
    }


    /**
     * 陪玩邀请
     */
    override fun setData2(info: PayInfoBeanX) {
        // Takes the first selected Server, or the first row if none has state 1, to name the chat
        // partner on the payment screen.
        var bean = list[0]
        for (server in list) {
            if (server.state == 1) {
                bean = server
                break
            }
        }
        // Without a discount the payment screen gets type "1". With one it gets type "2" and the
        // chosen Coupon object as "bean".
        if (copon == 0.0) {
            startActivity<PayInvite2Activity>(Pair("order_sn", info.order_sn), Pair("type", "1"), Pair("emchat_username", bean.emchat_username), Pair("nick_name", bean.nick_name))
        } else {
            startActivity<PayInvite2Activity>(Pair("order_sn", info.order_sn), Pair("type", "2"), Pair("bean", copon2), Pair("nick_name", bean.nick_name), Pair("emchat_username", bean.emchat_username))
        }
        finish()
    }

    override fun setData3(info: String) {
        val toast = Toast.makeText(this@SelectTheUser2Activity, info, Toast.LENGTH_SHORT)
        toast.show()
        finish()
    }


    override fun layoutId(): Int {
        return R.layout.activity_select_the_user2
    }

    override fun initData() {
        val sum = intent.getStringExtra("sum")
        peoplew.text = "${sum}位用户"
        // Pull to refresh clears the selection through sx and reloads; finishRefresh(2000) ends
        // the animation after at most 2 seconds.
        refreshLayout.setOnRefreshListener {
            sx()
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        rv2.layoutManager = LinearLayoutManager(this@SelectTheUser2Activity)
        adapter2 = Coupon3Adapter(list2)
        adapter2.bindToRecyclerView(rv2)
        adapter2.setOnItemClickListener { adapter, view, position ->
            val be = adapter.data[position] as Coupon
            // Coupons are single-choice and need at least one selected person. Tapping the chosen
            // one clears it; tapping another clears all marks first. For example, coupon_money
            // "10" gives copon 10.0.
            if (num_people > 0) {
                if (be.state2 == 1) {
                    list2[position].state2 = 0
                    copon = 0.0
                    copon2 = null
                } else {
                    list2.forEach {
                        it.state2 = 0
                    }
                    list2[position].state2 = 1
                    copon = be.coupon_money.toDouble()
                    copon2 = be
                }
                setState()
                adapter2.notifyDataSetChanged()
            } else {
                val toast = Toast.makeText(this@SelectTheUser2Activity, "请选中人时候在选择优惠劵", Toast.LENGTH_SHORT)
                toast.show()
            }

        }
        /**
         * 设置倒计时
         */


        timer = object : CountDownTimer(10 * 60 * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val time1 = millisUntilFinished
                val time = SimpleDateFormat("mm:ss").format(Date(time1))
                tv_time.text = "抢单倒计时${time}，截止后还有10分钟选人时间"
            }

            override fun onFinish() {
                tv_time.text = "抢单倒计时00:00，截止后还有10分钟选人时间"
            }
        }
        timer.start()
        // Runs the refresh listener above, which makes the first list load.
        refreshLayout.autoRefresh()
        rv.layoutManager = LinearLayoutManager(this@SelectTheUser2Activity)
        adapter = UserAdapter(list)
        adapter.bindToRecyclerView(rv)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            bean2 = adapter.data[position] as Server
            when (view.id) {
                R.id.avatar -> {
                    startActivity<UserProfilesActivity>(Pair("member_id", bean2?.server_id), Pair("name", bean2?.nick_name), Pair("lt", 0))
                }
                R.id.sexBg -> {
                    // A null or already-selected row is deselected: the count drops and the coupon
                    // discount is dropped.
                    if (bean2 == null || bean2?.state != 0) {
                        copon = 0.0
                        bean2?.state = 0
                        num_people -= 1
                        setState()
                        adapter.notifyDataSetChanged()
                    } else {
                        // Selection waits for the server: pendingBean remembers the row until
                        // setData(CHeckBean3) arrives. The !! throws if the row has no request_id.
                        if (num_people < need_num) {
                            val hp = HttpParams()
                            hp.put("token", LoginUtils.getUser()?.token)
                            hp.put("request_id", bean2?.request_id)
                            hp.put("member_id", bean2?.server_id)
                            pendingBean = bean2
                            mPresenter.getData2("Api/Requests/chooseServerBefore", hp)
                            request_id2 = bean2?.request_id!!
                            copon = 0.0
                        } else {
                            val toast = Toast.makeText(this@SelectTheUser2Activity, "最多只能选择${need_num}人", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
        // First poll after 10 seconds; r then reposts itself every 10 seconds until onDestroy
        // removes it.
        mHandler.postDelayed(r, 10 * 1000)
    }

    private lateinit var timer: CountDownTimer

    private fun sx() {
        // Resets the count and coupon marks and recomputes the price before reloading the rows
        // from the server.
        num_people = 0
        if (list2.size > 0) {
            list2.forEach {
                it.state2 = 0
            }
            adapter2.notifyDataSetChanged()
        }
        setState()
        getNet()
    }

    /**
     * The init block reads mPresenter at construction, so the lazy presenter is created and
     * attached before any lifecycle callback.
     */
    val mPresenter by lazy {
        SelectTheUser2Presenter(this)
    }

    init {
        mPresenter.attachView(this)
    }

    /**
     * Created during construction, so the polling runs on the thread that builds the activity.
     */
    internal val mHandler = Handler()
    internal var r: Runnable = object : Runnable {
        override fun run() {
            getNet2()
            mHandler.postDelayed(this, 10 * 1000)
        }
    }
    private var num_people = 0
    lateinit var adapter: UserAdapter
    lateinit var adapter2: Coupon3Adapter
    var request_id2 = ""
    private fun getNet() {
        val hp = HttpParams()
        hp.put("token", LoginUtils.getUser()?.token)
        hp.put("request_id", request_id2)
        mPresenter.getData("Api/Requests/getRequestApplyList", hp)
    }

    private var need_pay = 0.0
    /**
     * Net price is need_pay × num_people − copon in "#.00" form; for example 30 × 2 − 10 gives
     * "50.00". price9 keeps the gross amount, "60.0" here, for the coupon lookup.
     */
    private fun setState() {
        if (num_people == 0) {
            price.text = "需再付" + 0 + "元"
            people.text = "已选" + 0 + "人"
        } else {
            // With "#.00" a value below 1, such as 0.5, prints as ".50".
            val num = DecimalFormat("#.00").format(need_pay * num_people - copon)
            price.text = "需再付" + num + "元"
            price9 = "${num_people * need_pay}"
            people.text = "已选" + num_people + "人"
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops polling and the timer so neither touches views after destruction, then detaches
        // the presenter.
        mHandler.removeCallbacks(r)
        timer.cancel()
        mPresenter.detachView()
    }

    /**
     * Row last tapped in the user list.
     */
    private var bean2: Server? = null
    /**
     * Row waiting for the chooseServerBefore answer.
     */
    private var pendingBean: Server? = null
    /**
     * Coupon passed to the payment screen when copon is non-zero.
     */
    private var copon2: Coupon? = null
    var price9 = ""
    /**
     * Asks for the member's coupons that apply to the given total.
     */
    private fun getNet4(total_price: String) {
        val hp = HttpParams()
        hp.put("token", LoginUtils.getUser()?.token)
        hp.put("total_money", total_price)
        mPresenter.getData5("Api/Order/getMemberCoupon", hp)
    }

    /**
     * 优惠劵
     */
    var list2 = java.util.ArrayList<Coupon>()


    /**
     * Polled request whose answer toggles the ts button.
     */
    private fun getNet2() {
        val hp = HttpParams()
        hp.put("token", LoginUtils.getUser()?.token)
        hp.put("request_id", request_id2)
        mPresenter.getData6("/Api/Requests/get_server_number", hp)
    }

    /**
     * Shows the item_check layout on a transparent-background dialog; its konw text closes it.
     */
    private fun getDialogDate2() {
        val view = LayoutInflater.from(this).inflate(R.layout.item_check, null)
        val tv = view.findViewById<TextView>(R.id.konw)
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.setView(view)
        tv.onClick {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Coupon panel flag: 1 means open and 0 means closed; it is toggled by price and reset by ll.
     */
    private var conpou_state = 0


    var order_sn = ""

}
