/*
 * Shows the user's orders with the status filter 3 as a paged, pull-to-refresh list and routes
 * taps on each order to detail, payment, review, bill, reorder, change, shop or chat screens
 * according to the order's status code. The presenter fetches pages in getNet, and the list
 * arrives back through setData(ArrayList), which either replaces or appends to the shared list.
 * Cancel, delete and complete actions go through a confirmation dialog and then to the presenter's
 * getData2. The result message comes back through setData(String), which reloads from page 1. The
 * presenter is attached in initView and detached in onDestroy.
 */
package com.prireto.yuewan.ui.fragment

import android.content.Intent
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.OrderAdapter
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.MyOrderBean
import com.prireto.yuewan.mvp.contract.OrderCancleContract
import com.prireto.yuewan.mvp.presenter.OrderCanclePresenter
import com.prireto.yuewan.huanxin.ChatActivity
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
import com.hyphenate.easeui.EaseConstant
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.fragment_order_all.*
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class OrderCancleFragment : BaseFragment(), OrderCancleContract.View {


    /**
     * Page 1 clears the list first, so a refresh replaces the old orders. Later pages are
     * appended. If a later page comes back empty, p is stepped back so it again names the last
     * page that had data, and load-more is turned off until the next refresh. For example, if p is
     * 3 and the page is empty, p becomes 2.
     */
    override fun setData(info: ArrayList<MyOrderBean>) {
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
        // Passes the same list instance that the fragment keeps appending to.
        adapter?.setNewData(list)
    }

    /**
     * Called with the message returned by a cancel, delete or complete request. autoRefresh fires
     * the refresh listener set in lazyLoad, so the list is fetched again from page 1.
     */
    override fun setData(info: String) {
        Toast.makeText(requireActivity(), info, Toast.LENGTH_SHORT).show()
        refreshLayout.autoRefresh();
    }
    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_all
    }

    override fun lazyLoad() {
        // A refresh resets the page counter to 1, so setData replaces the list. It also re-enables
        // the load-more that an empty page or a short list turned off.
        refreshLayout.setOnRefreshListener {
            p = 1;
            getNet();
            // Closes the header after 2000 ms, whether or not setData has been called by then.
            refreshLayout.finishRefresh(2000);
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // Fewer than 10 loaded orders is taken to mean there is no further page. For example,
            // 7 orders turns load-more off, while 20 orders moves p to the next page and fetches
            // it.
            if (list.size<10){
                refreshLayout.setEnableLoadMore(false)
            }else{
                p++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }

        rv.layoutManager = LinearLayoutManager(requireActivity())
        // The adapter is built on the fragment's own list, so list and adapter data are the same
        // collection.
        adapter = OrderAdapter(list);


        adapter?.bindToRecyclerView(rv)
        adapter?.setEmptyView(R.layout.note_data)
        // Any tap outside the child buttons opens the order detail screen for that order_id.
        adapter?.setOnItemClickListener { adapter, view, position ->
            var bean = adapter.data.get(position) as MyOrderBean
            startActivity<OrderDetailActivity>("order_id" to bean.order_id)
        }
        // Inside this listener p is the clicked position, which shadows the page counter.
        adapter?.setOnItemChildClickListener { adapter, view, p ->
            var bean = adapter.data.get(p) as MyOrderBean
            when (view.id) {
                R.id.buttonLeft -> {
                    // The left button's action depends on order_status: "1" goes to payment, "5"
                    // goes to evaluation, and every other status asks the user to confirm
                    // completion.
                    if (bean.order_status == "1") {
                        startActivity<PayInviteActivity>(
                            "order_sn" to bean.order_sn,
                            "type" to "1",
                            "emchat_username" to bean.emchat_username,
                            "nick_name" to bean.nick_name
                        )
                    } else if (bean.order_status == "5") {
                        startActivity<EvaluateActivity>("order_id" to bean.order_id)
                    } else {
                        var utils = DialogUtils.newInstance()
                        utils.Show(requireActivity(), "确定订单已完成?", object : DialogCallBack {
                            override fun onConfirm() {
                                var httpParams = HttpParams();
                                httpParams.put("token", LoginUtils.getUser()?.token)
                                httpParams.put("order_id", bean.order_id)
                                // The result of this request is handled in setData(String), which
                                // shows its message and refreshes the list.
                                mPresenter.getData2("Api/Order/orderComplete", httpParams)
                            }
                        })
                    }
                }
                R.id.buttonCenter -> {
                    // The centre button's action is chosen by order_status, and any status without
                    // a branch does nothing. Both "1" and "2" cancel, both "9" and "0" delete, and
                    // both "5" and "6" open the bill screen.
                    when (bean.order_status) {
                        "5" -> {
                            startActivity<Bill2Activity>("server_id" to bean.server_id)
                        }
                        "6" -> {
                            startActivity<Bill2Activity>("server_id" to bean.server_id)
                        }
                        "1" -> {
                            cancleOrder(bean)
                        }
                        "2" -> {
                            cancleOrder(bean)
                        }
                        "4" -> {
                            startActivity<ReorderActivity>(
                                "order_id" to bean.order_id,
                                "skill_id" to bean.skill_id,
                                "order_sn" to bean.order_sn,
                                "banner" to bean.banner,
                                "emchat_username" to bean.emchat_username,
                                "nick_name" to bean.nick_name,
                                "second_order_sn" to bean.second_order_sn,
                                "start_info" to bean.end_time,
                                "skill_pic" to bean.skill_pic

                            )
                        }
                        "9" -> {
                            delOrder(bean)
                        }
                        "0" -> {
                            delOrder(bean)
                        }
                        "7" -> {
                            // Same screen as the left button's status "1" case, with type_xf set
                            // to 1 and the second_order_sn added.
                            startActivity<PayInviteActivity>(
                                "order_sn" to bean.order_sn,
                                "emchat_username" to bean.emchat_username,
                                "nick_name" to bean.nick_name,
                                "type" to "1",
                                "type_xf" to 1,
                                "second_order_sn" to bean.second_order_sn
                            )
                        }
                        "3" -> {
                            // change_time is parsed as an integer. Any value above 0 blocks a
                            // second change and shows a toast instead of opening
                            // ChangeOrderActivity.
                            if (bean.change_time.toInt() > 0) {
                                toast("订单只能修改一次")
                            } else {
                                startActivity<ChangeOrderActivity>(
                                    "order_id" to bean.order_id,
                                    "duration_time" to bean.duration_time,
                                    "banner" to bean.banner,
                                    "desc" to bean.start_time_format,
                                    "skill_pic" to bean.skill_pic
                                )
                            }

                        }
                    }
                }
                R.id.ll -> {
                    startActivity<ShopDeatilActivity2>("bt" to bean.shop_name, "ids" to bean.shop_id)
                }
                R.id.buttonRight -> {
                    // Opens the chat screen using the order's emchat_username as the EaseConstant
                    // user id and nick_name as the displayed name.
                    val intent = Intent(requireActivity(), ChatActivity::class.java)
                    intent.putExtra(
                        EaseConstant.EXTRA_USER_ID,
                        bean.emchat_username
                    )
                    intent.putExtra("name", bean.nick_name)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Sends cancelOrder only after the dialog's confirm callback. The reply reaches
     * setData(String), which triggers a refresh.
     */
    fun cancleOrder(bean: MyOrderBean) {
        var utils = DialogUtils.newInstance()
        utils.Show(requireActivity(), "确定要取消订单吗?", object : DialogCallBack {
            override fun onConfirm() {
                var httpParams = HttpParams();
                httpParams.put("token", LoginUtils.getUser()?.token)
                httpParams.put("order_id", bean.order_id)
                mPresenter.getData2("Api/Order/cancelOrder", httpParams)
            }
        })
    }

    /**
     * Same flow as cancleOrder, but sends the request to the delOrder endpoint.
     */
    fun delOrder(bean: MyOrderBean) {
        var utils = DialogUtils.newInstance()
        utils.Show(requireActivity(), "确定要删除订单吗?", object : DialogCallBack {
            override fun onConfirm() {
                var httpParams = HttpParams();
                httpParams.put("token", LoginUtils.getUser()?.token)
                httpParams.put("order_id", bean.order_id)
                mPresenter.getData2("Api/Order/delOrder", httpParams)
            }
        })
    }

    /**
     * Requests page p with fixed filters type 0 and status 3. The token is read from the logged-in
     * user and may be null.
     */
    private fun getNet() {
        var httpParams = HttpParams();
        httpParams.put("token", LoginUtils.getUser()?.token)
        httpParams.put("p", p)
        httpParams.put("type", 0)
        httpParams.put("status", 3)
        mPresenter.getData("Api/Order/getMyOrder", httpParams)
    }

    //获取presenter
    private val mPresenter: OrderCanclePresenter by lazy {
        // Created on first access, which is the attachView call in initView.
        OrderCanclePresenter(requireActivity())
    }
    var adapter: OrderAdapter? = null
    var list = ArrayList<MyOrderBean>()
    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view so that later presenter callbacks no longer reach this destroyed
        // fragment.
        mPresenter.detachView()
    }

    /**
     * Reloads from page 1 without showing the refresh header. Unlike the refresh listener, it does
     * not re-enable load-more.
     */
    fun update() {
        p=1;
        getNet()
    }
}
