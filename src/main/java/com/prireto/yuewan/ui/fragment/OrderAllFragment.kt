/*
 * Shows the user's orders in a paged list with pull-to-refresh, and turns taps on each order's
 * buttons into screen launches or order requests. lazyLoad sets up the refresh and load-more
 * listeners and the adapter, then loads the first page through getNet. The presenter's results
 * arrive in the two setData overloads. Each fetch path sets p before calling getNet, and list is
 * the one backing list the adapter shows. initView attaches this view to the presenter, which
 * every request then goes through.
 */
package com.prireto.yuewan.ui.fragment

import android.content.Intent
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.OrderAdapter
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.MyOrderBean
import com.prireto.yuewan.huanxin.ChatActivity
import com.prireto.yuewan.mvp.contract.OrderAllContract
import com.prireto.yuewan.mvp.presenter.OrderAllPresenter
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
import kotlinx.android.synthetic.main.fragment_order_all.view.*
import org.jetbrains.anko.support.v4.startActivity

class OrderAllFragment : BaseFragment(), OrderAllContract.View {
    /**
     * Built on first use and tied to the host activity; being lazy, requireActivity runs only when
     * the presenter is first touched.
     */
    private val mPresenter: OrderAllPresenter by lazy { OrderAllPresenter(requireActivity()) }
    var adapter: OrderAdapter? = null
    /**
     * Holds every loaded page. The adapter is built on this same list, so clearing it on page 1
     * also empties what is shown until setNewData runs.
     */
    var list = ArrayList<MyOrderBean>()
    /**
     * Merges one fetched page. When p is 1, the old rows are dropped and the refresh ends.
     * Otherwise the load-more spinner ends, and an empty page steps p back by one and turns
     * load-more off. Example: with p at 3 and zero rows returned, p goes back to 2 and the list
     * keeps its old rows.
     */
    override fun setData(info: ArrayList<MyOrderBean>) {
        if (p == 1) {
            requireView().refreshLayout.finishRefresh()
            list.clear()
        } else {
            requireView().refreshLayout.finishLoadMore()
            if (info.size == 0) {
                p--
                requireView().refreshLayout.setEnableLoadMore(false)
            }
        }
        list.addAll(info)
        adapter?.setNewData(list)
    }

    /**
     * Shows a message string from the presenter, then triggers the refresh listener, which reloads
     * from page 1.
     */
    override fun setData(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
        requireView().refreshLayout.autoRefresh()
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun lazyLoad() {
        // Pull-to-refresh restarts from page 1 and re-enables load-more, which an empty page or a
        // short list may have turned off. finishRefresh(2000) ends the spinner after two seconds
        // even if setData has not run yet.
        requireView().refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            requireView().refreshLayout.finishRefresh(2000)
            requireView().refreshLayout.setEnableLoadMore(true)
        }
        requireView().refreshLayout.setOnLoadMoreListener {
            // With fewer than 10 rows held, load-more is turned off instead of requesting another
            // page. With 10 or more, p goes up by one and that page is fetched. Example: 7 rows
            // stops paging, while 10 rows fetches p + 1.
            if (list.size < 10) {
                requireView().refreshLayout.setEnableLoadMore(false)
            } else {
                p++
                getNet()
            }
            requireView().refreshLayout.finishLoadMore(2000)
        }
        requireView().rv.layoutManager = LinearLayoutManager(requireActivity())
        // The adapter shares list by reference, and while it has no rows it shows the note_data
        // layout.
        adapter = OrderAdapter(list)
        adapter?.bindToRecyclerView(requireView().rv)
        adapter?.setEmptyView(R.layout.note_data)
        // A row tap opens the detail screen for that row's order_id.
        adapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val data = adapter.data[position] as MyOrderBean
                startActivity<OrderDetailActivity>("order_id" to data.order_id)
            }
        // The first page loads only after the listeners and adapter exist, so the result has an
        // adapter to fill.
        p = 1
        getNet()
        // Child taps branch on the view id and, for the left and centre buttons, on the row's
        // order_status string. On the centre button, a status with no branch does nothing. On the
        // left button, any status other than "1" and "5" leads to the completion confirmation.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as MyOrderBean
            when (view.id) {
                R.id.ll -> {
                    startActivity<ShopDeatilActivity2>("bt" to data.shop_name, "ids" to data.shop_id)
                }
                R.id.buttonLeft -> {
                    var order_status = data.order_status
                    when (order_status) {
                        "1" -> {
                            startActivity<PayInviteActivity>(
                                "order_sn" to data.order_sn,
                                "type" to "1",
                                "emchat_username" to data.emchat_username,
                                "nick_name" to data.nick_name
                            )
                        }
                        "5" -> {
                            startActivity<EvaluateActivity>("order_id" to data.order_id)
                        }
                        else -> {
                            // On confirm, posts the token and order_id to the order-complete
                            // endpoint through getData2.
                            DialogUtils.newInstance()
                                .Show(requireActivity(), "确定订单已完成?", object : DialogCallBack {
                                    override fun onConfirm() {
                                        var params = HttpParams()
                                        params.put("token", LoginUtils.user?.token)
                                        params.put("order_id", data.order_id)
                                        mPresenter.getData2("Api/Order/orderComplete", params)
                                    }
                                })
                        }
                    }
                }
                R.id.buttonCenter -> {
                    var order_status = data.order_status
                    when (order_status) {
                        "0" -> {
                            DialogUtils.newInstance()
                                .Show(requireActivity(), "确定要删除订单吗?", object : DialogCallBack {
                                    override fun onConfirm() {
                                        delOrder(data)
                                    }
                                })
                        }
                        "1" -> {
                            cancleOrder(data)
                        }
                        "2" -> {
                            cancleOrder(data)
                        }
                        "7" -> {
                            startActivity<PayInviteActivity>(
                                "order_sn" to data.order_sn,
                                "emchat_username" to data.emchat_username,
                                "nick_name" to data.nick_name,
                                "type" to "1",
                                "type_xf" to 1,
                                "second_order_sn" to data.second_order_sn
                            )
                        }
                        "3" -> {
                            // change_time is parsed as an Int. Any value above 0 blocks a second
                            // change and only shows a toast, while 0 or less opens
                            // ChangeOrderActivity.
                            if (data.change_time.toInt() > 0) {
                                Toast.makeText(requireActivity(), "订单只能修改一次", Toast.LENGTH_SHORT)
                                    .show()
                            } else {
                                startActivity<ChangeOrderActivity>(
                                    "order_id" to data.order_id,
                                    "duration_time" to data.duration_time,
                                    "banner" to data.banner,
                                    "desc" to data.start_time_format,
                                    "skill_pic" to data.skill_pic

                                )
                            }
                        }
                        "4" -> {
                            // Passes end_time under the key start_info and start_time_format under
                            // desc, as the keys stand.
                            startActivity<ReorderActivity>(
                                "order_id" to data.order_id,
                                "skill_id" to data.skill_id,
                                "order_sn" to data.order_sn,
                                "desc" to data.start_time_format,
                                "banner" to data.banner,
                                "emchat_username" to data.emchat_username,
                                "nick_name" to data.nick_name,
                                "second_order_sn" to data.second_order_sn,
                                "start_info" to data.end_time,
                                "skill_pic" to data.skill_pic
                            )
                        }
                        "5" -> {
                            // Statuses "5" and "6" both open the bill screen keyed by server_id.
                            startActivity<Bill2Activity>("server_id" to data.server_id)
                        }
                        "6" -> {
                            startActivity<Bill2Activity>("server_id" to data.server_id)
                        }
                        "9" -> {
                            // Status "9" deletes after confirmation, the same as status "0".
                            DialogUtils.newInstance()
                                .Show(requireActivity(), "确定要删除订单吗?", object :
                                    DialogCallBack {
                                    override fun onConfirm() {
                                        delOrder(data)
                                    }
                                })
                        }
                    }
                }
                R.id.buttonRight -> {
                    // Opens the chat screen whatever the order status, with emchat_username as
                    // userId and nick_name as name.
                    val intent = Intent(requireActivity(), ChatActivity::class.java)
                    intent.putExtra("userId", data.emchat_username)
                    intent.putExtra("name", data.nick_name)
                    startActivity(intent)
                }
            }
        }

    }

    /**
     * Asks for confirmation, then posts the token and order_id to the cancel endpoint. Used for
     * statuses "1" and "2".
     */
    private fun cancleOrder(data: MyOrderBean) {
        DialogUtils.newInstance().Show(requireActivity(), "确定要取消订单吗?", object : DialogCallBack {
            override fun onConfirm() {
                var params = HttpParams()
                params.put("token", LoginUtils.user?.token)
                params.put("order_id", data.order_id)
                mPresenter.getData2("Api/Order/cancelOrder", params)
            }
        })
    }

    /**
     * Sends the delete request straight away; both callers show the confirmation dialog first.
     */
    private fun delOrder(data: MyOrderBean) {
        var params = HttpParams()
        params.put("token", LoginUtils.user?.token)
        params.put("order_id", data.order_id)
        mPresenter.getData2("Api/Order/delOrder", params)
    }

    /**
     * Builds the list request from the logged-in user's token, the page from p, and type and
     * status fixed at 0. It is sent through mPresenter.getData; the rows are handled in setData.
     */
    private fun getNet() {
        var params = HttpParams()
        params.put("token", LoginUtils.user?.token)
        params.put("p", p)
        params.put("type", 0)
        params.put("status", 0)
        mPresenter.getData("Api/Order/getMyOrder", params)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_all
    }

    /**
     * Pairs with the attachView call in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Reloads from page 1. Unlike the refresh listener, it leaves load-more as it is, so paging
     * stays off if an earlier empty page or short list turned it off.
     */
    fun update() {
        p = 1
        getNet()
    }
}
