/*
 * Shows coupons in a RecyclerView through CouponAdapter, fetched from "Api/User/my_coupon" with
 * type 0 through the presenter, and supports pull-to-refresh and load-more. getNet sends the
 * current p with the user's token. setData handles the reply by replacing the list when p is 1 and
 * appending otherwise, so p must be set before each request.
 */
package com.prireto.yuewan.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.CouponAdapter
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.CouponBean
import com.prireto.yuewan.mvp.contract.UnusedContract
import com.prireto.yuewan.mvp.presenter.UnusedPresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.fragment_unused.*

class UnusedFragment :BaseFragment(),UnusedContract.View{
    private val mPresenter:UnusedPresenter by lazy { UnusedPresenter(requireActivity()) }
    lateinit var adapter: CouponAdapter
    var list:ArrayList<CouponBean> = ArrayList()
    // When a request with p above 1 returns no items, p is stepped back and load-more is turned
    // off; for example, p 3 with an empty result leaves p at 2.
    override fun setData(info: ArrayList<CouponBean>) {
        if (p == 1){
            refreshLayout.finishRefresh()
            list.clear()
        }else{
            refreshLayout.finishLoadMore()
            if (info.size == 0){
                p -= 1
                refreshLayout.setEnableLoadMore(false)
            }
        }
        this.list.addAll(info)
        adapter.setNewData(list)
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_unused
    }

    override fun lazyLoad() {
        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // With fewer than 10 items held, load-more is turned off and nothing is requested;
            // with 7 items no fetch happens, while with 10 p rises and the next request is sent.
            if (list.size < 10){
                refreshLayout.setEnableLoadMore( false)
            }else{
                p += 1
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

    private fun getNet(){
        var params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", p)
        params.put("type", 0)
        mPresenter.getData("Api/User/my_coupon",params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
