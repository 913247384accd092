/*
 * Lists the coupons returned by Api/User/my_coupon with type 1 in a pull-to-refresh list, loaded
 * page by page through UsedPresenter. lazyLoad wires the listeners, binds CouponAdapter to list
 * and asks for page 1; getNet sends the request, and the presenter answers through setData, which
 * replaces or extends list depending on p. The presenter is attached in initView and detached in
 * onDestroy.
 */
package com.prireto.yuewan.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.CouponAdapter
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.CouponBean
import com.prireto.yuewan.mvp.contract.UsedContract
import com.prireto.yuewan.mvp.presenter.UsedPresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.fragment_used.*

class UsedFragment : BaseFragment(), UsedContract.View {
    private val mPresenter: UsedPresenter by lazy { UsedPresenter(requireActivity()) }
    var list = ArrayList<CouponBean>()
    lateinit var adapter: CouponAdapter

    override fun setData(info: ArrayList<CouponBean>) {
        // When p is 1 the response replaces the whole list; any other value appends it to what is
        // already shown.
        if (p == 1) {
            refreshLayout.finishRefresh()
            list.clear()
        } else {
            refreshLayout.finishLoadMore()
            // An empty page steps p back, so the next request asks for the same page again, and
            // switches load-more off until a refresh turns it back on.
            if (info.size == 0) {
                p--
                refreshLayout.setEnableLoadMore(false)
            }
        }

        list.addAll(info)
        adapter.setNewData(list)
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun lazyLoad() {
        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // If fewer than 10 items are loaded in total, for example 7, no request is made and
            // load-more is disabled.
            if (list.size < 10)
                refreshLayout.setEnableLoadMore(false)
            else {
                p++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }

        rv.layoutManager = LinearLayoutManager(requireActivity())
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
        params.put("type", 1)
        mPresenter.getData("Api/User/my_coupon", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_used
    }
}
