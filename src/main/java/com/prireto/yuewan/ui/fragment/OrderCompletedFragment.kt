/*
 * Shows a paged list of the user's orders, fetched with type 0 and status 2, and turns taps on
 * each row into navigation or confirmed server actions. Pull-to-refresh sets the page counter p to
 * 1 and load-more increments it. getNet sends p to the presenter, whose result comes back through
 * setData(ArrayList), which replaces or appends to list depending on p. The complete, cancel and
 * delete actions go through a confirm dialog and getData2, whose message arrives in
 * setData(String) and triggers a refresh from page 1.
 */
package com.prireto.yuewan.ui.fragment

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.OrderAdapter
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.bean.MyOrderBean
import com.prireto.yuewan.huanxin.ChatActivity
import com.prireto.yuewan.mvp.contract.OrderCompletedContract
import com.prireto.yuewan.mvp.presenter.OrderCompletedPresenter
import com.prireto.yuewan.ui.activity.Bill2Activity
import com.prireto.yuewan.ui.activity.ChangeOrderActivity
import com.prireto.yuewan.ui.activity.EvaluateActivity
import com.prireto.yuewan.ui.activity.OrderDetailActivity
import com.prireto.yuewan.ui.activity.PayInviteActivity
import com.prireto.yuewan.ui.activity.ReorderActivity
import com.prireto.yuewan.ui.activity.ShopDeatilActivity2
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class OrderCompletedFragment : BaseFragment(), OrderCompletedContract.View {
    /**
     * Null until lazyLoad creates it, so the ?. calls in setData do nothing before then.
     */
    var adapter: OrderAdapter? = null
    /**
     * Built on first access from the hosting activity; requireActivity throws if the fragment is
     * not attached at that moment.
     */
    internal val mPresenter by lazy {
        OrderCompletedPresenter(requireActivity())
    }
    /**
     * The same instance is handed to OrderAdapter and to setNewData, so setData mutates the rows
     * the adapter shows.
     */
    var list: ArrayList<MyOrderBean> = ArrayList()

    /**
     * With p == 1 the rows replace the list, otherwise they are appended. Example: with 20 rows
     * loaded, load-more sets p to 3; an empty reply sets p back to 2, disables load-more and
     * leaves 20 rows.
     */
    override fun setData(info: ArrayList<MyOrderBean>) {
        if (p == 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
            list.clear()
        } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMore()
            if (info!!.size==0){
                // an empty page means there is nothing more; roll the page counter back
                p--
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setEnableLoadMore(false)
            }
        }
        list.addAll(info!!)
        adapter?.setNewData(list)
    }

    /**
     * Receives the message from an order action. autoRefresh fires the refresh listener set in
     * lazyLoad, which resets p to 1 and refetches, so the changed order is shown in its new state.
     */
    override fun setData(info: String) {
        requireActivity()!!.toast(info)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.autoRefresh()
    }

    override fun initView() {
        // Needed so the presenter's callbacks reach the two setData overloads; onDestroy undoes
        // it.
        mPresenter.attachView(this as IBaseView)
    }

    /**
     * Registers the refresh and load-more listeners and builds the adapter, but does not call
     * getNet itself.
     */
    override fun lazyLoad() {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setOnRefreshListener(object: OnRefreshListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        p=1
                        getNet()
                        // Ends the refresh animation after 2000 ms whether or not the reply has
                        // arrived; setData's finishRefresh can end it sooner.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh(2000)
                // Load-more may have been disabled by an earlier empty or short page, so a refresh
                // turns it back on.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setEnableLoadMore(true)
                }
        })
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setOnLoadMoreListener (object : OnLoadMoreListener {
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        // Fewer than 10 rows is taken as the last page: with 7 rows load-more is
                        // disabled and p is unchanged, while with 10 rows p goes from 1 to 2.
                        if (list.size<10){
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setEnableLoadMore(false)
                        }else{
                            p++
                            getNet()
                        }
                        // Runs in both branches, so the footer always closes after 2000 ms even
                        // when no request was sent.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMore(2000)

                    }

                })
        requireView().findViewById<RecyclerView>(R.id.rv)!!.layoutManager = LinearLayoutManager(requireActivity()!!)
        adapter = OrderAdapter(list)
        adapter?.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv))
        // Shown by the adapter when list has no rows.
        adapter?.setEmptyView(R.layout.note_data)
        // A tap on the row itself, outside its child buttons, opens the order detail.
        adapter?.setOnItemClickListener { adapter, view, i ->
            var bean = adapter!!.data[i] as MyOrderBean
            requireActivity()!!.startActivity<OrderDetailActivity>("order_id" to bean.order_id)
        }
        adapter?.setOnItemChildClickListener { adapter, view, i ->
            var bean = adapter!!.data[i] as MyOrderBean
            when (view.id) {
                R.id.buttonLeft -> {
                    // The left button: "1" goes to payment, "5" goes to evaluation, and any other
                    // status asks to confirm the order as complete.
                    when (bean.order_status) {
                        "1" -> {
                            requireActivity()!!.startActivity<PayInviteActivity>(
                                "order_sn" to bean.order_sn,
                                "type" to "1",
                                "emchat_username" to bean.emchat_username,
                                "nick_name" to bean.nick_name
                            )
                        }

                        "5" -> {
                            requireActivity()!!.startActivity<EvaluateActivity>("order_id" to bean.order_id)
                        }
                        else -> {
                            // Nothing is sent unless the user confirms; the reply goes to
                            // setData(String).
                            DialogUtils.newInstance()!!.Show(requireActivity()!!,"确定订单已完成?",object :DialogCallBack{
                                override fun onConfirm() {
                                    var httpParams = HttpParams()
                                    httpParams!!.put("token", LoginUtils.getUser()?.token)
                                    httpParams.put("order_id", bean.order_id)
                                    mPresenter.getData2("Api/Order/orderComplete",httpParams)
                                }

                            })
                        }
                    }
                }
                R.id.buttonCenter -> {
                    // The centre button's action depends on the status. Statuses not listed here do
                    // nothing.
                    when (bean.order_status) {
                        "1" -> cancleOrder(bean)
                        "2" -> cancleOrder(bean)
                        "4" -> requireActivity()!!.startActivity<ReorderActivity>(
                            "order_id" to bean.order_id
                            , "skill_id" to bean.skill_id
                            , "order_sn" to bean.order_sn
                            , "banner" to bean.banner
                            , "emchat_username" to bean.emchat_username
                            , "nick_name" to bean.nick_name
                            , "second_order_sn" to bean.second_order_sn
                            , "start_info" to bean.end_time
                            , "skill_pic" to bean.skill_pic
                        )

                        "5" -> requireActivity()!!.startActivity<Bill2Activity>("server_id" to bean.server_id)
                        "6" -> requireActivity()!!.startActivity<Bill2Activity>("server_id" to bean.server_id)
                        "3" -> {
                            // parseInt throws if change_time is not a decimal integer string. Only
                            // a value of 0 or less opens ChangeOrderActivity.
                            if (Integer.parseInt(bean.change_time) > 0) {
                                requireActivity()!!.toast("订单只能修改一次")
                            } else {
                                requireActivity()!!.startActivity<ChangeOrderActivity>(
                                    "order_id" to bean.order_id
                                    , "duration_time" to bean.duration_time
                                    , "banner" to bean.banner
                                    , "desc" to bean.start_time_format
                                    , "skill_pic" to bean.skill_pic
                                )
                            }
                        }
                        "7" -> requireActivity()!!.startActivity<PayInviteActivity>(
                            "order_sn" to bean.order_sn
                            , "emchat_username" to bean.emchat_username
                            , "nick_name" to bean.nick_name
                            , "type" to "1",
                            "type_xf" to 1,
                            "second_order_sn" to bean.second_order_sn
                        )
                        "9"->{
                            // Statuses "9" and "0" both lead to the delete confirmation.
                            delOrder(bean)
                        }
                        "0"->{
                            delOrder(bean)
                        }

                    }
                }
                R.id.ll ->{
                    // The shop area of the row opens the shop page with its id and name.
                    requireActivity()!!.startActivity<ShopDeatilActivity2>("ids" to bean!!.shop_id,"bt" to bean!!.shop_name)
                }
                R.id.buttonRight->{
                    // Opens a chat with the order's emchat_username as userId and nick_name as the
                    // title name.
                    startActivity(Intent(requireActivity(), ChatActivity::class.java).putExtra("userId",bean.emchat_username).putExtra("name",bean.nick_name))
                }
            }
        }
    }
    /**
     * Used by centre-button statuses "1" and "2"; the cancel request is sent only after the user
     * confirms.
     */
    internal fun cancleOrder(bean: MyOrderBean){
        DialogUtils.newInstance()!!.Show(requireActivity()!!, "确定要取消订单吗?", object : DialogCallBack {
            override fun onConfirm() {
                var httpParams = HttpParams()
                httpParams!!.put("token", LoginUtils.getUser()?.token)
                httpParams.put("order_id", bean.order_id)
                mPresenter.getData2("Api/Order/cancelOrder",httpParams)
            }
        })
    }
   /**
    * Used by centre-button statuses "9" and "0"; the delete request is sent only after
    * confirmation, and the reply reloads the list through setData(String).
    */
   internal fun delOrder(bean: MyOrderBean){
       DialogUtils.newInstance()!!.Show(requireActivity()!!,"确定要删除订单吗?",object :DialogCallBack{
           override fun onConfirm() {
               var httpParams = HttpParams()
               httpParams!!.put("token", LoginUtils.getUser()?.token)
               httpParams.put("order_id", bean.order_id)
               mPresenter.getData2("Api/Order/delOrder",httpParams)
           }
       })
    }
    /**
     * Requests the page held in p with fixed type 0 and status 2, so callers must set p first. The
     * rows arrive in setData(ArrayList).
     */
    private fun getNet() {
        var httpParams = HttpParams()
        httpParams!!.put("token", LoginUtils.getUser()?.token)
        httpParams!!.put("p", p)
        httpParams!!.put("type", 0)
        httpParams!!.put("status", 2)
        mPresenter.getData("Api/Order/getMyOrder",httpParams)
    }

    /**
     * The layout must contain refreshLayout and rv, since every lookup here uses those ids with
     * !!.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_order_all
    }

    /**
     * Detaches after super.onDestroy, so callbacks after this point no longer reach the fragment
     * through the presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Reloads from page 1 without the refresh animation; unlike onRefresh it does not re-enable
     * load-more.
     */
    fun update() {
        p = 1
        getNet()
    }

}
