/*
 * Shows a paged list of requests with pull-to-refresh and load-more, under a header of shortcut
 * links, and polls a counter endpoint to update two badges. lazyLoad wires the listeners and asks
 * the presenter for page p; the presenter answers through setData, setData2 or setData3. The page
 * number p and the list are shared: the adapter shows the same list that setData fills. initView
 * must attach the presenter before lazyLoad runs, and onDestroy stops polling and detaches it.
 */
package com.prireto.yuewan.ui.fragment

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.Home2Adapter
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.SeizeBean
import com.prireto.yuewan.bean.TSBean
import com.prireto.yuewan.mvp.contract.Home2Contract
import com.prireto.yuewan.mvp.presenter.Home2Presenter
import com.prireto.yuewan.ui.activity.MainActivity
import com.prireto.yuewan.ui.activity.OrderManagementActivity
import com.prireto.yuewan.ui.activity.OrderSettingActivity
import com.prireto.yuewan.ui.activity.OtherInfo2Activity
import com.prireto.yuewan.ui.activity.OtherInfoActivity
import com.prireto.yuewan.ui.activity.ShopDeatilActivity2
import com.prireto.yuewan.ui.activity.WebActivity
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.fragment_home2.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.toast

class Home2Fragment : BaseFragment(),Home2Contract.View{

    /**
     * Built in lazyLoad, so a setData call that arrives before lazyLoad would throw.
     */
    lateinit var adapter: Home2Adapter

    /**
     * Badge inside the header. It is set in getHomeView and stays null until then, so setData3
     * skips it through the safe calls.
     */
    var unread_msg_number222: TextView? = null

    /**
     * Created on first use, which needs the fragment to be attached to an activity.
     */
    private val mPresenter: Home2Presenter by lazy { Home2Presenter(requireActivity()) }

    var list: ArrayList<SeizeBean> = arrayListOf()
    /**
     * order_num must parse as an integer: "3" shows the badge with 3, "0" hides it, and a
     * non-numeric value throws.
     */
    override fun setData3(info: TSBean) {
        if (info.num != "0") {
            view!!.ts9.visibility = View.VISIBLE
        } else {
            view!!.ts9.visibility = View.GONE
        }
        if (info.order_num.toInt() > 0) {
            unread_msg_number222?.visibility = View.VISIBLE
            unread_msg_number222?.text = info.order_num
        } else {
            unread_msg_number222?.visibility = View.GONE
        }
    }

    /**
     * p == 1 means a refresh, so the list is cleared first. Otherwise the page is appended, and an
     * empty page rolls p back (3 becomes 2) and turns off load-more.
     */
    override fun setData(info: ArrayList<SeizeBean>) {

        if (p == 1){
            view!!.refreshLayout.finishRefresh()
            list.clear()
        }else {
            view!!.refreshLayout.finishLoadMore()
            if (info.size == 0){
                p -= 1
                view!!.refreshLayout.apply {
                    setEnableLoadMore(false)
                }
            }
        }
        list.addAll(info)
        // kon is shown only when no rows are loaded at all.
        if (list.size == 0){
            view!!.kon.visibility = View.VISIBLE
        }else{
            view!!.kon.visibility = View.GONE
        }
        // The same list instance is handed over each time.
        adapter.setNewData(list)
    }

    /**
     * Called after an apply request; it shows the message and reloads from the first page.
     */
    override fun setData2(info: String) {
        requireActivity().toast(info)
        p = 1
        getNet()
    }

    override fun initView() {
        mPresenter.attachView(this)
    }


    override fun lazyLoad() {
        view!!.ts9.onClick {
            p = 1
            getNet()
        }
        view!!.refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            // Closes the spinner within 2 seconds whatever the response is, and turns load-more
            // back on after an empty page turned it off.
            view!!.refreshLayout.finishRefresh(2000)
            view!!.refreshLayout.setEnableLoadMore(true)
        }
        view!!.refreshLayout.setOnLoadMoreListener {
            // Fewer than 10 rows is taken as a single page, so 7 rows stops paging without any
            // request.
            if ((list.size) < 10){
                view!!.refreshLayout.setEnableLoadMore(false)
            }else{
                p += 1
                getNet()
            }
            view!!.refreshLayout.finishLoadMore(2000)
        }
        view!!.login.onClick {
            startActivity<MainActivity>()
            PreferenceUtils.putInt("serve",0)
            PreferenceUtils.putInt("serve11",0)
            activity?.finish()
        }
        view!!.rv.layoutManager = LinearLayoutManager(requireActivity())
        adapter = Home2Adapter(list)
        adapter.addHeaderView(getHomeView())
        adapter.bindToRecyclerView(view!!.rv)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val info = adapter.data[position] as SeizeBean

            when (view.id){

                // An apply is sent only when apply_status is "0"; any other value is ignored.
                R.id.qiangdan->{
                    if (info.apply_status == "0") {
                        var params = HttpParams()
                        params.put("token", LoginUtils.getUser()?.token)
                        params.put("request_id", info.request_id)
                        mPresenter.getData2("/Api/Requests/addRequestApply", params)
                    }
                }

                R.id.head->{
                    // is_show "0" opens OtherInfoActivity; any other value opens
                    // OtherInfo2Activity.
                    if (info.is_show == "0") {
                        val intent = Intent(activity, OtherInfoActivity::class.java)
                        intent.putExtra("member_id", info.member_id)
                        intent.putExtra("name", info.nick_name)
                        startActivity(intent)
                    } else {
                        val intent = Intent(activity, OtherInfo2Activity::class.java)
                        intent.putExtra("member_id", info.member_id)
                        intent.putExtra("name", info.nick_name)
                        startActivity(intent)
                    }
                }

                R.id.tv_address->{
                    startActivity<ShopDeatilActivity2>("bt" to info.shop_name,"ids" to info.shop_id)
                }
            }
        }
        // Loads the first page and starts the 10-second counter polling.
        p = 1
        getNet()
        mHandler.postDelayed(r,10000)
    }

    /**
     * Requests page p; the token is null when no user is logged in.
     */
    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", p)
        mPresenter.getData("Api/Requests/getRequestList", params)
    }


    /**
     * Inflated without a parent and added as the list header; it also stores the badge reference.
     */
    private fun getHomeView(): View {
        val view = View.inflate(requireActivity(), R.layout.home2_head, null)
        val orderManageText = view.findViewById<TextView>(R.id.order_m)
        val ggText = view.findViewById<TextView>(R.id.gg)
        unread_msg_number222 = view.findViewById(R.id.unread_msg_number222)
        val fhText = view.findViewById<TextView>(R.id.fh)
        val orderSettingText = view.findViewById<TextView>(R.id.order_setting)
        ggText.onClick { requireActivity().startActivity<WebActivity>("category_id" to "4") }
        fhText.onClick { requireActivity().startActivity<WebActivity>("category_id" to "5") }
        orderManageText.onClick { requireActivity().startActivity<OrderManagementActivity>() }
        orderSettingText.onClick { requireActivity().startActivity<OrderSettingActivity>() }
        return view
    }

    override fun getLayoutId(): Int = R.layout.fragment_home2

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacks(r)
        mPresenter.detachView()
    }

    /**
     * Reloads from the first page for callers outside the fragment.
     */
    fun update() {
        p = 1
        getNet()
    }


    /**
     * Bound to the looper of the thread that creates the fragment.
     */
    internal val mHandler = Handler()

    // Refreshes the request counters every 10 seconds
    internal var r: Runnable = object : Runnable {
        // Reposts itself, so the loop runs until removeCallbacks in onPause or onDestroy.
        override fun run() {
            gx()
            mHandler.postDelayed(this, 10000)
        }
    }

    /**
     * Polling restarts on resume and stops in onPause.
     */
    override fun onResume() {
        super.onResume()
        mHandler.postDelayed(r, 10000)
    }

    override fun onPause() {
        super.onPause()
        mHandler.removeCallbacks(r)
    }


    /**
     * Sends only the token; the result arrives in setData3.
     */
    fun gx() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        mPresenter.getData3("/Api/Requests/get_request_number", params)
    }

    /**
     * Shows areaName in adr; areaId is not read.
     */
    fun setText22(areaName: String?, areaId: String) {
        view!!.adr.text = areaName
    }

}
