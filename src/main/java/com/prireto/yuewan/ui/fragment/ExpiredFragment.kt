/*
 * Shows a paged list of coupons fetched from "Api/User/my_coupon" with type 2, inside a
 * pull-to-refresh layout. lazyLoad wires the refresh and load-more listeners, binds the adapter
 * and requests page 1. The presenter then calls setData, which replaces or extends the list. The
 * page counter p is shared by the listeners, getNet and setData.
 */
package com.prireto.yuewan.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.CouponAdapter
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.CouponBean
import com.prireto.yuewan.mvp.contract.ExpiredContract
import com.prireto.yuewan.mvp.presenter.ExpiredPresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.fragment_expired.*

class ExpiredFragment : BaseFragment(), ExpiredContract.View {
    private val mPresenter: ExpiredPresenter by lazy {
        ExpiredPresenter(requireActivity())
    }
    var list: ArrayList<CouponBean> = ArrayList()
    override fun getLayoutId(): Int
        = R.layout.fragment_expired

    override fun setData(info: ArrayList<CouponBean>) {
        // On page 1 the old items are cleared, so a refresh replaces the list instead of appending
        // to it.
        if (p == 1) {
            refreshLayout.finishRefresh()
            list.clear()
        } else {
            refreshLayout.finishLoadMore()
            if (info.size == 0) {
                // An empty later page means no more data, so p steps back to the last page that
                // had items.
                p--
                refreshLayout.setEnableLoadMore(false)
            }
        }
        list.addAll(info)
        adapter.setNewData(list)
    }

    public override fun initView() {
        mPresenter.attachView(this)

    }

    public override fun lazyLoad() {
        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            refreshLayout.finishRefresh(2000);//传入false表示刷新失败
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // With fewer than 10 items held, no next page is requested.
            if (list.size < 10)
                refreshLayout.setEnableLoadMore(false)
            else {
                p++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }
        rv.layoutManager = LinearLayoutManager(requireActivity())
        // The adapter must exist before getNet runs, because setData calls adapter.setNewData on
        // the lateinit field.
        adapter = CouponAdapter(list)
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
        p = 1
        getNet()
    }

    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", p)
        params.put("type", 2)
        mPresenter.getData("Api/User/my_coupon", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    lateinit var adapter: CouponAdapter

}
