/*
 * Shows one page-by-page list of the user's orders, requested with type 0 and status 5, and turns
 * taps on a row or its buttons into screen launches or order actions. lazyLoad wires
 * pull-to-refresh, load-more and the adapter; getNet asks the presenter for the page held in p,
 * and the presenter answers through setData with orders or setData2 with a message after a
 * complete, cancel or delete call. The list, the adapter and the page counter p are shared by
 * these steps. initView must attach the presenter before any request, and onDestroy detaches it.
 */
package com.prireto.yuewan.ui.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.OrderAdapter
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.MyOrderBean
import com.prireto.yuewan.huanxin.ChatActivity
import com.prireto.yuewan.mvp.contract.Order3Contract
import com.prireto.yuewan.mvp.presenter.Order3Presenter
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
import kotlinx.android.synthetic.main.fragment_order3.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class Order3Fragment : BaseFragment(), Order3Contract.View {
    /**
     * Built on first use from the hosting activity, so that first use must happen while the
     * fragment is attached, or requireActivity throws.
     */
    private val mPresenter: Order3Presenter by lazy { Order3Presenter(requireActivity()) }
    override fun getLayoutId(): Int = R.layout.fragment_order3
    override fun initView() {
        // Attaching here, before lazyLoad sends any request, lets the presenter deliver results to
        // setData and setData2.
        mPresenter.attachView(this)
    }

    /**
     * The same list instance is handed to OrderAdapter and later to setNewData, so setData's clear
     * and addAll change what the adapter shows.
     */
    var list = ArrayList<MyOrderBean>()
    var adapter: OrderAdapter? = null
    override fun lazyLoad() {
        // A pull resets to page 1 and turns load-more back on, since a short or empty page may
        // have turned it off.
        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // Fewer than 10 loaded orders is taken as no further page, so no request is sent; for
            // example 7 orders disables load-more, while 10 or more advances p and fetches the
            // next page.
            if (list!!.size < 10) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                p++
                getNet()
            }
            // The load-more animation is closed after a delay whichever branch ran, and setData
            // may close it sooner.
            refreshLayout.finishLoadMore(2000)
        }
        // autoRefresh runs the refresh listener above, which sets p to 1 and requests the first
        // page.
        refreshLayout.autoRefresh()

        rv.layoutManager = LinearLayoutManager(requireActivity())
        adapter = OrderAdapter(list)
        adapter?.bindToRecyclerView(rv)
        // The empty layout appears whenever the list holds no orders.
        adapter?.setEmptyView(R.layout.note_data)
        adapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>?, _: View?, i: Int ->
                val bean = adapter!!.data[i] as MyOrderBean
                // A row tap opens the order detail screen, keyed only by order_id.
                requireActivity().startActivity<OrderDetailActivity>("order_id" to bean.order_id)
            }
        p = 1
        getNet()

        adapter?.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view1: View, i: Int ->
                val bean = adapter!!.data[i] as MyOrderBean
                when (view1.id) {
                    // This row id comes from the easeui R class, not the app's own; a tap opens
                    // the shop screen with its name and id.
                    com.hyphenate.easeui.R.id.ll -> {
                        requireActivity().startActivity<ShopDeatilActivity2>("bt" to bean.shop_name, "ids" to bean.shop_id)
                    }
                    R.id.buttonLeft ->run {
                        // The left button depends on order_status: "1" pays, "5" evaluates, and
                        // every other status asks to confirm completion.
                        when (bean.order_status) {
                            "1"-> requireActivity().startActivity<PayInviteActivity>(
                                "order_sn" to bean.order_sn,
                                "type" to "1",
                                "emchat_username" to bean.emchat_username,
                                "nick_name" to bean.nick_name
                            )
                            "5"-> {//评价
                                requireActivity().startActivity<EvaluateActivity>("order_id" to bean.order_id)
                            }else -> {
                                // Completion is sent only after the user confirms, and the
                                // server's reply reaches setData2, which toasts it and reloads
                                // page 1.
                                val utils: DialogUtils = DialogUtils.newInstance()
                                utils.Show(requireActivity(), "确定订单已完成?", object : DialogCallBack {
                                    override fun onConfirm() {
                                        val params = HttpParams()
                                        params.put("token", LoginUtils.getUser()?.token)
                                        params.put("order_id", bean.order_id)
                                        mPresenter.getData2("Api/Order/orderComplete", params)
                                    }

                                })

                            }
                        }
                    }
                    R.id.buttonCenter -> {
                        // The centre button acts only on the statuses listed below; any other status
                        // does nothing.
                        when (bean.order_status) {
                            "0"-> {//删除
                                // Deletion for status "0" is confirmed first, and delOrder then
                                // sends the request.
                                val utils: DialogUtils = DialogUtils.newInstance()
                                utils.Show(requireActivity(), "确定要删除订单吗?", object : DialogCallBack {
                                    override fun onConfirm() {
                                        delOrder(bean)
                                    }

                                })

                            }
                            "5", "6"-> {//发票
                                // Statuses "5" and "6" open the invoice screen for the order's
                                // server_id.
                                requireActivity().startActivity<Bill2Activity>("server_id" to bean.server_id)

                            }
                            "3"->{//修改
                                // change_time above zero means the order has already been changed
                                // once; for example a value of 1 only shows a toast, while 0 opens
                                // the change screen.
                                if (bean.change_time.toInt()>0){
                                    requireActivity().toast("订单只能修改一次")
                                }else{
                                    requireActivity().startActivity<ChangeOrderActivity>(
                                        "order_id" to bean.order_id,
                                        "duration_time" to bean.duration_time,
                                        "banner" to bean.banner,
                                        "desc" to bean.start_time_format,
                                        "skill_pic" to bean.skill_pic
                                    )
                                }

                            }
                            "7"->{//付款
                                // Status "7" pays again, unlike the left button's payment, by
                                // adding type_xf 1 and the second_order_sn.
                                requireActivity().startActivity<PayInviteActivity>(
                                    "order_sn" to bean.order_sn,
                                    "emchat_username" to bean.emchat_username,
                                    "nick_name" to bean.nick_name,
                                    "type" to "1",
                                    "type_xf" to 1,
                                    "second_order_sn" to bean.second_order_sn
                                )
                            }
                            "4"->{//复购
                                // The reorder screen receives the order's end_time under the key
                                // "start_info", next to the skill, banner and chat fields.
                                requireActivity().startActivity<ReorderActivity>(
                                    "order_id" to bean.order_id,
                                    "skill_id" to bean.skill_id,
                                    "order_sn" to bean.order_sn,
                                    "desc" to bean.start_time_format,
                                    "banner" to bean.banner,
                                    "emchat_username" to bean.emchat_username,
                                    "nick_name" to bean.nick_name,
                                    "second_order_sn" to bean.second_order_sn,
                                    "start_info" to bean.end_time,
                                    "skill_pic" to bean.skill_pic
                                )

                            }
                            "1", "2" -> cancleOrder(bean)//取消订单
                            "9"->{//删除
                                // Status "9" is handled the same way as "0": confirm, then delete.
                                val utils: DialogUtils = DialogUtils.newInstance()
                                utils.Show(requireActivity(), "确定要删除订单吗?", object : DialogCallBack {
                                    override fun onConfirm() {
                                        delOrder(bean)
                                    }

                                })
                            }
                        }
                    }
                    R.id.buttonRight ->{
                        // The right button opens a chat whose userId is the order's
                        // emchat_username and whose title is its nick_name.
                        val intent = Intent(requireActivity(), ChatActivity::class.java)
                        intent.putExtra("userId", bean.emchat_username)
                        intent.putExtra("name", bean.nick_name)
                        startActivity(intent)
                    }
                }
            }
    }

    /**
     * Cancelling asks for confirmation and sends the request only from onConfirm; the reply comes
     * back through setData2.
     */
    private fun cancleOrder(bean: MyOrderBean) {
        val utils: DialogUtils = DialogUtils.newInstance()
        utils.Show(requireActivity(), "确定要取消订单吗?", object : DialogCallBack {
            override fun onConfirm() {
                val params = HttpParams()
                params.put("token", LoginUtils.getUser()?.token)
                params.put("order_id", bean.order_id)
                mPresenter.getData2("Api/Order/cancelOrder", params)
            }

        })
    }

    /**
     * The request goes out at once without a dialog, so every caller here confirms first.
     */
    private fun delOrder(bean: MyOrderBean) {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("order_id", bean.order_id)
        mPresenter.getData2("Api/Order/delOrder", params)

    }

    /**
     * The fixed type 0 and status 5 choose which orders this list holds, and p chooses the page;
     * the result arrives in setData.
     */
    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", p)
        params.put("type", 0)
        params.put("status", 5)
        mPresenter.getData("Api/Order/getMyOrder", params)
    }

    /**
     * Detaching after destroy keeps late replies from calling setData or setData2 on a dead view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * A public way to reload from page 1 without the pull animation.
     */
    fun update() {
        p = 1
        getNet()
    }

    override fun setData(info: ArrayList<MyOrderBean>) {
        // Page 1 replaces the list and any later page is appended, so a refresh never doubles the
        // rows.
        if (p == 1) {
            refreshLayout.finishRefresh()
            list.clear()
        } else {
            refreshLayout.finishLoadMore()
            // An empty later page steps p back, for example from 3 to 2, so p names the last page
            // that held data, and load-more is turned off.
            if (info.size == 0) {
                p--
                refreshLayout.setEnableLoadMore(false)
            }
        }
        list.addAll(info)
        adapter?.setNewData(list)
    }

    /**
     * Each order action ends here: the server message is toasted, and autoRefresh reloads page 1
     * so the changed order shows its new state.
     */
    override fun setData2(info: String) {
        requireActivity().toast(info)
        refreshLayout.autoRefresh()
    }
}
