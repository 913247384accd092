/*
 * Lists provider orders (type 1) from Api/Order/getMyOrder page by page and lets the provider act
 * on each order from its row buttons. Subclasses change only the status they send and, through
 * attach, fetch, act and detach, the presenter that does the work; the list, paging and dialogs
 * are shared. lazyLoad wires the refresh and load-more listeners, the adapter and its clicks, then
 * fetches page 1. setData(ArrayList) merges each page into list, and setData(String) shows an
 * action's message and refreshes the list.
 */
package com.prireto.yuewan.ui.fragment

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.OrderManageAdapter
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.MyOrderBean
import com.prireto.yuewan.huanxin.ChatActivity
import com.prireto.yuewan.mvp.contract.ManageAllContract
import com.prireto.yuewan.mvp.presenter.ManageAllPresenter
import com.prireto.yuewan.ui.activity.OrderDetail2Activity
import com.prireto.yuewan.ui.activity.ShopDeatilActivity2
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.fragment_manage_all.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 全部. ManageDzfFragment and ManageCancleFragment are this tab for one status, through their own presenters.
 */
open class ManageAllFragment : BaseFragment(), ManageAllContract.View {

    /**
     * Built only when one of the four base hooks is first called. The subclasses override all
     * four, so their instances never build it.
     */
    private val mPresenter by lazy { ManageAllPresenter(requireActivity()) }
    /** The order status this tab lists; 0 is every status. */
    protected open val status = 0
    /**
     * Every presenter call goes through these hooks, so a tab with its own presenter and contract
     * overrides only them and status.
     */
    protected open fun attach() = mPresenter.attachView(this)
    protected open fun fetch(params: HttpParams) = mPresenter.getData("Api/Order/getMyOrder", params)
    protected open fun act(url: String, params: HttpParams) = mPresenter.getData2(url, params)
    protected open fun detach() = mPresenter.detachView()
    lateinit var adapter: OrderManageAdapter
    var list: ArrayList<MyOrderBean> = ArrayList()

    /**
     * Page 1 replaces the list and any later page is appended; an empty later page steps p back
     * and switches loading more off.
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
        adapter.setNewData(list)
    }

    /**
     * The list is refreshed after every action so that the affected row shows the order's new
     * status.
     */
    override fun setData(info: String) {
        requireActivity().toast(info)
        refreshLayout.autoRefresh()
    }

    /**
     * Attaching through the hook means a subclass attaches its own presenter rather than the base
     * one.
     */
    override fun initView() {
        attach()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_manage_all
    }

    override fun lazyLoad() {
        // finishRefresh(2000) also closes the header after 2 s. Load more is switched back on
        // because setData may have turned it off.
        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }

        refreshLayout.setOnLoadMoreListener {
            // With fewer than 10 items loaded, no further page is requested.
            if (list.size < 10) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                p++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }

        rv.layoutManager = LinearLayoutManager(requireActivity())
        adapter = OrderManageAdapter(list)
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)

        // A tap on the row itself opens the provider-side detail of that order.
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as MyOrderBean
            requireActivity().startActivity<OrderDetail2Activity>("order_id" to bean.order_id)
        }

        // The ids are the ones OrderManageAdapter registers: button1 agree/start, button3
        // refuse/cancel/delete, button4 chat.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as MyOrderBean
            when (view.id) {
                R.id.ll -> {
                    requireActivity().startActivity<ShopDeatilActivity2>("bt" to bean.shop_name, "ids" to bean.shop_id)
                }
                R.id.button1 -> {
                    // Status 2 asks to agree. Any other status the button is tapped in is treated
                    // as start service.
                    if (bean.order_status == "2") {
                        DialogUtils.newInstance().Show(requireActivity(), "确定要同意邀约?", object : DialogCallBack {
                            override fun onConfirm() {
                                post("/Api/Order/serverConfirm", bean)
                            }
                        })
                    } else {
                        DialogUtils.newInstance().Show(requireActivity(), " 确定开始服务吗?", object : DialogCallBack {
                            override fun onConfirm() {
                                post("Api/Order/orderStart", bean)
                            }
                        })
                    }
                }
                R.id.button3 -> {
                    // button3 refuses in status 2, cancels in 3 and deletes in 0 and 9; other
                    // statuses do nothing.
                    when (bean.order_status) {
                        "2" -> {
                            DialogUtils.newInstance().Show(requireActivity(), "确定要拒绝邀约?", object : DialogCallBack {
                                override fun onConfirm() {
                                    post("/Api/Order/orderRefuse", bean)
                                }
                            })
                        }
                        "3" -> {
                            DialogUtils.newInstance().Show4(requireActivity(), object : DialogCallBack {
                                override fun onConfirm() {
                                    post("Api/Order/serverCancelOrder", bean)
                                }
                            })
                        }
                        "0", "9" -> {
                            DialogUtils.newInstance().Show(requireActivity(), "确定要删除订单?", object : DialogCallBack {
                                override fun onConfirm() {
                                    post("Api/Order/delOrder", bean)
                                }
                            })
                        }
                    }
                }
                R.id.button4 -> {
                    val intent = Intent(requireActivity(), ChatActivity::class.java)
                    intent.putExtra("userId", bean.emchat_username)
                    intent.putExtra("name", bean.nick_name)
                    startActivity(intent)
                }
            }
        }
        // Page 1 is fetched only after the listeners and the adapter exist, since setData uses
        // both.
        p = 1
        getNet()
    }

    /**
     * Actions send only the token and the row's order_id, and go through the act hook so that a
     * subclass's presenter handles them.
     */
    private fun post(url: String, bean: MyOrderBean) {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("order_id", bean.order_id)
        act(url, params)
    }

    /**
     * Provider orders (type 1) of this tab's status.
     */
    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", p)
        params.put("type", 1)
        params.put("status", status)
        fetch(params)
    }

    override fun onDestroy() {
        super.onDestroy()
        detach()
    }

    /**
     * Reloads page 1 when called from outside the fragment.
     */
    fun update() {
        // adapter is only set in lazyLoad, so nothing is fetched before the tab has loaded once.
        if (!::adapter.isInitialized) return
        p = 1
        getNet()
    }
}
