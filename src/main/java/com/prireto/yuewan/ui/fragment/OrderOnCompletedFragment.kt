/*
 * Shows the user's orders for one status filter in a pull-to-refresh list and routes each row's
 * buttons to the follow-up screen or server action that fits the order's status. Requests go
 * through the presenter with fixed type and status filters plus the current p. Results come back
 * through the two setData overloads: the list overload fills or extends the shared list, and the
 * message overload shows a toast and refreshes. The refresh, load-more and update paths change p
 * before fetching, and setData reads p to choose between replacing and appending.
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
import com.prireto.yuewan.mvp.contract.OrderOnCompletedContract
import com.prireto.yuewan.mvp.presenter.OrderOnCompletedPresenter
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
import kotlinx.android.synthetic.main.fragment_order_all.*
import org.jetbrains.anko.startActivity

//待完成
class OrderOnCompletedFragment : BaseFragment(), OrderOnCompletedContract.View {

    /**
     * The presenter is built lazily because requireActivity() only works once the fragment is
     * attached, not at construction.
     */
    private val mPresenter by lazy { OrderOnCompletedPresenter(requireActivity()) }
    override fun setData(info: ArrayList<MyOrderBean>) {
        // When p is 1 the response replaces the whole list. Otherwise it is appended. An empty
        // page steps p back, so p = 3 with no rows returns to 2, and load-more is switched off.
        if (p == 1) {
            refreshLayout.finishRefresh()
            list.clear()
        } else {
            refreshLayout.finishLoadMore()
            if (info.size == 0) {
                p--
                refreshLayout.setEnableLoadMore(false)
            }
        }

        list.addAll(info)
        // The adapter is handed the same list object that lazyLoad gave it, so it shows the
        // replaced or appended rows.
        adapter?.setNewData(list)
    }

    /**
     * Shows the action's message, then autoRefresh fires the refresh listener set in lazyLoad,
     * which reloads from p = 1 so changed orders show their new status.
     */
    override fun setData(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()

                refreshLayout.autoRefresh()

    }

    override fun initView() {
        // Attaches the view before any presenter request, so the presenter has a view to deliver
        // results to.
        mPresenter.attachView(this)
    }

    override fun lazyLoad() {
        // A pull resets p to 1 and turns load-more back on, because setData or the load-more
        // listener may have turned it off.
        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            // Stops the spinner after 2000 ms whether or not a response has come back; setData may
            // stop it sooner.
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }

        refreshLayout.setOnLoadMoreListener {
            // A list under 10 rows is taken as holding everything, so load-more is disabled
            // instead of fetching. With 7 rows it stops; with 10 rows p rises and the next page is
            // fetched.
            if (list.size < 10) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                p++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }
        rv.layoutManager = LinearLayoutManager(requireActivity())
        adapter = OrderAdapter(list)
        adapter?.bindToRecyclerView(rv)
        adapter?.setEmptyView(R.layout.note_data)
        // Tapping a row opens its detail screen, keyed by order_id.
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as MyOrderBean
            requireActivity().startActivity<OrderDetailActivity>("order_id" to data.order_id)
        }

        adapter?.onItemChildClickListener =
                BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                    val bean = adapter.data[position] as MyOrderBean
                    // Child views are matched by id. Ids not listed here do nothing.
                    when (view.id) {
                        R.id.buttonRight -> {
                            val intent = Intent(requireActivity(), ChatActivity::class.java)
                            intent.putExtra("userId", bean.emchat_username)
                            intent.putExtra("name", bean.nick_name)
                            startActivity(intent)
                        }
                        // This id comes from a library's R class rather than the app's own.
                        com.hyphenate.easeui.R.id.ll -> {
                            requireActivity().startActivity<ShopDeatilActivity2>("bt" to bean.shop_name, "ids" to bean.shop_id)
                        }
                        R.id.buttonCenter -> {
                            // The centre button depends on order_status. "0" and "9" delete, "1"
                            // and "2" cancel, "3" changes the order, "4" reorders, "5" and "6"
                            // open the bill, "7" pays. Any other status does nothing.
                            when (bean.order_status) {
                                "0" -> {

                                    delOrder(bean)

                                }
                                "9" -> {

                                    delOrder(bean)

                                }
                                "1" -> {
                                    cancleOrder(bean)
                                }
                                "2" -> {
                                    cancleOrder(bean)
                                }
                                "3" -> {
                                    // Any change_time above 0, such as "1", shows the change-once
                                    // message instead of opening the change screen.
                                    if (bean.change_time.toInt() > 0) {
                                        Toast.makeText(requireActivity(), "订单只能修改一次", Toast.LENGTH_SHORT).show()
                                    } else {
                                        requireActivity().startActivity<ChangeOrderActivity>(
                                                "order_id" to bean.order_id,
                                                "duration_time" to bean.duration_time,
                                                "banner" to bean.banner,
                                                "desc" to bean.start_time_format,
                                                "skill_pic" to bean.skill_pic
                                        )
                                    }
                                }
                                "4" -> {
                                    // The end_time value is passed under the key start_info.
                                    requireActivity().startActivity<ReorderActivity>(
                                            "order_id" to bean.order_id, "skill_id" to bean.skill_id,
                                            "order_sn" to bean.order_sn, "banner" to bean.banner, "emchat_username" to bean.emchat_username,
                                            "nick_name" to bean.nick_name, "second_order_sn" to bean.second_order_sn, "start_info" to bean.end_time,
                                            "skill_pic" to bean.skill_pic
                                    )
                                }
                                "5" -> {

                                    requireActivity().startActivity<Bill2Activity>("server_id" to bean.server_id)
                                }
                                "6" -> {

                                    requireActivity().startActivity<Bill2Activity>("server_id" to bean.server_id)
                                }
                                "7" -> {

                                    // Here "type" is passed as the string "1" and type_xf as the
                                    // integer 1.
                                    requireActivity().startActivity<PayInviteActivity>(
                                            "order_sn" to bean.order_sn, "emchat_username" to bean.emchat_username,
                                            "nick_name" to bean.nick_name, "type" to "1", "type_xf" to 1,"second_order_sn" to bean.second_order_sn

                                    )
                                }
                            }
                        }
                        R.id.buttonLeft -> {

                            // For the left button, "1" goes to payment and "5" to evaluation.
                            // Every other status asks the user to confirm that the order is
                            // complete.
                            when (bean.order_status) {
                                "1" -> {
                                    requireActivity().startActivity<PayInviteActivity>(
                                            "order_sn" to bean.order_sn, "type" to "1",
                                            "emchat_username" to bean.emchat_username,
                                            "nick_name" to bean.nick_name
                                    )
                                }
                                "5" -> {
                                    requireActivity().startActivity<EvaluateActivity>("order_id" to bean.order_id)
                                }
                                else -> {


                                    // No request is sent until the user confirms in the dialog.
                                    DialogUtils.newInstance().Show(requireActivity(), "确定订单已完成?", object : DialogCallBack {
                                        override fun onConfirm() {
                                            val params = HttpParams()
                                            // If no user is logged in, the safe call puts a null
                                            // token into the params.
                                            params.put("token", LoginUtils.getUser()?.token)
                                            params.put("order_id", bean.order_id)
                                            mPresenter.getData2("Api/Order/orderComplete", params)
                                        }
                                    })

                                }
                            }
                        }
                    }
                }
    }


    /**
     * Asks for confirmation, then posts a cancel request with the token and order_id. Nothing is
     * sent if the dialog is not confirmed.
     */
    internal fun cancleOrder(bean: MyOrderBean) {
        DialogUtils.newInstance().Show(requireActivity(), "确定要取消订单吗?", object : DialogCallBack {
            override fun onConfirm() {

                val params = HttpParams()
                params.put("token", LoginUtils.getUser()?.token)
                params.put("order_id", bean.order_id)
                mPresenter.getData2("Api/Order/cancelOrder", params)

            }
        })

    }

    /**
     * Works like cancleOrder but posts to the delete endpoint with its own prompt.
     */
    internal fun delOrder(bean: MyOrderBean) {
        DialogUtils.newInstance().Show(requireActivity(), "确定要删除订单吗?", object : DialogCallBack {
            override fun onConfirm() {

                val params = HttpParams()
                params.put("token", LoginUtils.getUser()?.token)
                params.put("order_id", bean.order_id)
                mPresenter.getData2("Api/Order/delOrder", params)

            }
        })

    }

    var adapter: OrderAdapter? = null
    /**
     * This list is shared by the adapter and setData. Replacing or appending rows happens on this
     * object.
     */
    var list = ArrayList<MyOrderBean>()
    /**
     * Fetches the p-th slice with fixed type 0 and status 1. Callers set p first, and setData
     * reads that p again to decide between replacing and appending.
     */
    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", p)
        params.put("type", 0)
        params.put("status", 1)
        mPresenter.getData("Api/Order/getMyOrder", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view so later presenter callbacks are not delivered to a destroyed
        // fragment.
        mPresenter.detachView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_all

    }

    /**
     * Reloads from p = 1 without the pull gesture, and the result replaces the list. Unlike the
     * refresh listener, it leaves load-more disabled if it was turned off.
     */
    fun update() {
        p = 1
        getNet()
    }
}
