/*
 * Shows a paged list of the user's orders, requested with type 1 and status 2, and lets the user
 * act on each order through confirmation dialogs. The refresh and load-more listeners set the
 * shared page counter p and call getNet, which asks the presenter for one page. The presenter
 * answers through setData(ArrayList), which replaces or extends the shared list and rebinds the
 * adapter. Button actions post to the presenter through getData2, and its text reply reaches
 * setData(String), which shows a toast and reloads the list. The presenter is attached in initView
 * and detached in onDestroy.
 */
package com.prireto.yuewan.ui.fragment

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.OrderManageAdapter
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.MyOrderBean
import com.prireto.yuewan.huanxin.ChatActivity
import com.prireto.yuewan.mvp.contract.ManageCompletedContract
import com.prireto.yuewan.mvp.presenter.ManageCompletedPresenter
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
 * 已完成
 */
class ManageCompletedFragment : BaseFragment(), ManageCompletedContract.View {

    /**
     * Lazy, so the presenter is built on first use; requireActivity needs the fragment to be
     * attached by then.
     */
    private val mPresenter by lazy { ManageCompletedPresenter(requireActivity()) }
    lateinit var adapter: OrderManageAdapter
    /**
     * The same list instance is handed to the adapter and refilled in place, so list and adapter
     * data stay one object.
     */
    var list: ArrayList<MyOrderBean> = ArrayList()

    override fun setData(info: ArrayList<MyOrderBean>) {
        // Page 1 means a fresh load, so the old rows are dropped; any later page is appended.
        if (p == 1) {
            refreshLayout.finishRefresh()
            list.clear()
        } else {
            refreshLayout.finishLoadMore()
            if (info.size == 0) {
                // An empty later page steps p back, so the next load-more asks for the same page
                // again; for example, an empty page 3 leaves p at 2 and turns load-more off until
                // the next refresh.
                p--
                refreshLayout.setEnableLoadMore(false)
            }
        }
        list.addAll(info)
        adapter.setNewData(list)
    }

    override fun setData(info: String) {
        requireActivity().toast(info)
        // Reloads from page 1 after an action, so the order's new status is shown.
        refreshLayout.autoRefresh()
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_manage_all
    }

    override fun lazyLoad() {

        refreshLayout.setOnRefreshListener {
            // Resetting p makes setData clear the list, and load-more is switched back on after an
            // empty page or short list turned it off.
            p = 1
            getNet()
            // Closes the refresh indicator after two seconds even if no reply has arrived.
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }

        refreshLayout.setOnLoadMoreListener {
            // A list shorter than one full page of 10 has nothing more to load; for example, 7
            // rows turn load-more off without a request.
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

        // Tapping a row opens its detail screen by order_id.
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as MyOrderBean
            requireActivity().startActivity<OrderDetail2Activity>("order_id" to bean.order_id)
        }

        adapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as MyOrderBean

            // Children of a row branch on the tapped view; views other than the four ids listed do
            // nothing.
            when (view.id) {
                R.id.ll -> {
                    requireActivity().startActivity<ShopDeatilActivity2>("bt" to bean.shop_name, "ids" to bean.shop_id)
                }
                R.id.button1 -> {
                    // Status "2" is an invitation waiting for an answer; any other status offers
                    // to start the service.
                    if (bean.order_status == "2") {
                        val utils = DialogUtils.newInstance()
                        utils.Show(requireActivity(), "确定要同意邀约?", object : DialogCallBack {
                            override fun onConfirm() {
                                val params = HttpParams()
                                params.put("token", LoginUtils.getUser()?.token)
                                params.put("order_id", bean.order_id)
                                mPresenter.getData2("/Api/Order/serverConfirm", params)
                            }
                        })
                    } else {
                        val utils = DialogUtils.newInstance()
                        utils.Show(requireActivity(), " 确定开始服务吗?", object : DialogCallBack {
                            override fun onConfirm() {
                                val params = HttpParams()
                                params.put("token", LoginUtils.getUser()?.token)
                                params.put("order_id", bean.order_id)
                                mPresenter.getData2("Api/Order/orderStart", params)


                            }
                        })
                    }
                }
                R.id.button3 -> {
                    // Status "2" refuses the invitation, "3" cancels, "0" or "9" deletes, and
                    // every other status does nothing.
                    when (bean.order_status) {
                        "2" -> {
                            val utils = DialogUtils.newInstance()
                            utils.Show(requireActivity(), "确定要拒绝邀约?", object : DialogCallBack {
                                override fun onConfirm() {
                                    val params = HttpParams()
                                    params.put("token", LoginUtils.getUser()?.token)
                                    params.put("order_id", bean.order_id)
                                    mPresenter.getData2("/Api/Order/orderRefuse", params)
                                }
                            })
                        }
                        "3" -> {
                            cancleOrder(bean!!)
                        }
                        "0","9" -> {
                            delOrder(bean!!)
                        }
                    }

                }
                R.id.button4 -> {
                    // Opens a chat with the order's chat username and nick name.
                    val intent = Intent(requireActivity(), ChatActivity::class.java)
                    intent.putExtra("userId", bean?.emchat_username)
                    intent.putExtra("name", bean?.nick_name)
                    startActivity(intent)
                }
            }
        }
    }

    private fun cancleOrder(bean: MyOrderBean) {
        val utils = DialogUtils.newInstance()
        // Show4 takes no message text, unlike the other dialogs here.
        utils.Show4(requireActivity(), object : DialogCallBack {
            override fun onConfirm() {
                val params = HttpParams()
                params.put("token", LoginUtils.getUser()?.token)
                params.put("order_id", bean.order_id)
                mPresenter.getData2("Api/Order/serverCancelOrder", params)
            }
        })
    }

    private fun delOrder(bean: MyOrderBean) {
        val utils = DialogUtils.newInstance()
        utils.Show(requireActivity(), "确定要删除订单?", object : DialogCallBack {
            override fun onConfirm() {
                val params = HttpParams()
                params.put("token", LoginUtils.getUser()?.token)
                params.put("order_id", bean.order_id)
                mPresenter.getData2("Api/Order/delOrder", params)
            }
        })
    }

    /**
     * Builds one page request: type and status are fixed, and only p changes between calls.
     */
    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", p)
        params.put("type", 1)
        params.put("status", 2)
        mPresenter.getData("Api/Order/getMyOrder", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Reloads page 1 without the refresh animation and, unlike the refresh listener, leaves
     * load-more as it was.
     */
    fun update() {
        p = 1
        getNet()
    }
}
