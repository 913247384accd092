/*
 * Shows the user's credit history as a paged list, with pull-to-refresh and load-more. initData
 * wires the refresh and load-more listeners, binds the adapter and asks for the first page. getNet
 * sends the user's token and the page value p to "Api/User/credit_history" through the presenter.
 * The presenter's callback, setData, then replaces or extends the shared list, and the list is
 * pushed back into the adapter.
 */
package com.prireto.yuewan.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.HistoryAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.CreditJLBrsn
import com.prireto.yuewan.mvp.contract.CreditHistoryContract
import com.prireto.yuewan.mvp.presenter.CreditHistoryPresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_credit_history.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class CreditHistoryActivity : BaseActivity(), CreditHistoryContract.View {
    override fun setData(info: ArrayList<CreditJLBrsn>) {
        // The first page clears the list, so a refresh replaces the old rows rather than adding to
        // them.
        if(p==1){
            refreshLayout.finishRefresh()
            list.clear()
        }else{
            refreshLayout.finishLoadMore()
            // An empty later page means there is nothing more to load. p is stepped back so the
            // next load-more asks again for the last page that had data, and load-more is turned
            // off.
            if(info.size==0){
                p--
                refreshLayout.setEnableLoadMore(false)

            }

        }
        list.addAll(info)
        adapter.setNewData(list)
    }

    lateinit var adapter :HistoryAdapter
    override fun layoutId(): Int =R.layout.activity_credit_history

    override fun start() {}

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.setText("信用记录")
    }

    override fun initData() {
        refreshLayout.setOnRefreshListener {
            // Turning load-more back on undoes any earlier switch-off made after an empty page.
            p=1
            getNet()
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // If fewer than 10 rows are loaded, the first page was not full, so no next page is
            // requested. For example, 7 rows turn load-more off without a network call.
            if(list.size<10){
                refreshLayout.setEnableLoadMore(false)
            }else{
                ++p
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }
        rv.layoutManager=LinearLayoutManager(this)
        adapter= HistoryAdapter(list)
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
        p=1
        getNet()
    }

    private fun getNet() {
        val  params  = HttpParams()
        // The token is null when LoginUtils.getUser() returns null.
        params.put("token",LoginUtils.getUser()?.token)
        params.put("p",p)
        mPresenter.getData("Api/User/credit_history",params)
    }

    private val mPresenter: CreditHistoryPresenter by lazy { CreditHistoryPresenter(this) }

    /**
     * This runs during construction, so the lazy presenter is created and attached before any
     * lifecycle callback.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
    var list =ArrayList<CreditJLBrsn>()

}
