/*
 * Shows a paged list of order notifications with pull-to-refresh and load-more, and opens an
 * order's detail screen when a row is tapped. Each fetch sends the token, the current page from
 * getP and msg_type to the presenter, which calls back setData with the rows. The first page
 * replaces the list and later pages are appended to it. The clear button calls getData2, and its
 * callback setData2 shows the returned text and triggers a refresh.
 */
package com.prireto.yuewan.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.SysAdapter2
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.Order
import com.prireto.yuewan.mvp.contract.OrderMessageContract
import com.prireto.yuewan.mvp.presenter.OrderMessagePresenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.PreferenceUtils
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_order_message.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/** *订单通知 */

class OrderMessageActivity : BaseActivity(), OrderMessageContract.View {

    lateinit var adapter: SysAdapter2
    private var msg_type = 0
    private val mPresenter: OrderMessagePresenter by lazy { OrderMessagePresenter(this) }

    /**
     * Touching mPresenter here creates the lazy presenter while the activity is being constructed
     * and attaches this view before any fetch.
     */
    init {
        mPresenter.attachView(this)
    }

    var list = ArrayList<Order>()

    override fun setData(info: ArrayList<Order>) {
        // Page 1 replaces the list and later pages append to it. An empty later page rolls the
        // counter back: if page 3 is empty, p returns to 2 and load-more is switched off.
        if (getP() == 1) {
            refreshLayout.finishRefresh()
            list.clear()
        } else {
            refreshLayout.finishLoadMore()
            if (info.size == 0) {
                setP(getP() - 1)
                refreshLayout.setEnableLoadMore(false)
            }
        }
        list.addAll(info)
        // The adapter is handed the same list object it was built with, so both always hold the
        // same rows.
        adapter.setNewData(list)
    }

    override fun setData2(info: String) {
        toast(info)
        refreshLayout.autoRefresh()
    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text="订单通知"
        tv_right.text = "清空"
        tv_right.visibility = View.VISIBLE
    }

    override fun initData() {
        msg_type = PreferenceUtils.getIntDefault("serve", 0)
        refreshLayout.setOnRefreshListener {
            setP(1)
            getNet()
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // Fewer than 10 rows in total means the list cannot fill another page, so load-more is
            // disabled instead of sending a request.
            if (list.size < 10) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                setP(getP() + 1)
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }
        rv.layoutManager = LinearLayoutManager(this)
        adapter = SysAdapter2(list)
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
        adapter.setOnItemClickListener { adapter, view, i ->
            val item = adapter.data[i] as Order
            if (item.record_id.isNullOrBlank()) {
                toast("id为空")
            } else {
                // A msg_type of 0 from preferences opens OrderDetailActivity; any other value
                // opens OrderDetail2Activity.
                if (msg_type == 0) {
                    startActivity<OrderDetailActivity>("order_id" to item.record_id)
                } else {
                    startActivity<OrderDetail2Activity>("order_id" to item.record_id)
                }
            }
        }
        setP(1)

        getNet()
    }

    /**
     * Coming back to this screen reloads page 1, so any changes made elsewhere appear in the list.
     */
    override fun onRestart() {
        super.onRestart()
        setP(1)
        getNet()
    }

    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", getP())
        params.put("msg_type", msg_type)
        mPresenter.getData("/Api/User/getOrderMessage", params)
    }

    override fun layoutId(): Int = R.layout.activity_order_message

    override fun start() {
        tv_right.onClick {
            val params = HttpParams()
            params.put("token", LoginUtils.getUser()?.token)
            params.put("msg_type", 1)
            mPresenter.getData2("/Api/User/clearMassage", params)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
