/*
 * Shows strategy articles in a paged pull-to-refresh list and opens the tapped one in
 * WebActivity2. getNet sends the token, the page counter p and type 2 to the strategy endpoint
 * through the presenter. setData, the View callback, then either replaces or extends the list. The
 * same list object is given to StrategyAdapter, so setNewData always shows every page loaded so
 * far. initData must assign the adapter before any result reaches setData.
 */
package com.prireto.yuewan.ui.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.StrategyAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.StrategyBean
import com.prireto.yuewan.mvp.contract.ReceiptStrategy2Contract
import com.prireto.yuewan.mvp.presenter.ReceiptStrategy2Presenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_receipt_strategy.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class ReceiptStrategy2Activity : BaseActivity(), ReceiptStrategy2Contract.View {

    private val mPresenter: ReceiptStrategy2Presenter by lazy {
        ReceiptStrategy2Presenter(this)
    }
    init {
        mPresenter.attachView(this)
    }

    var list:ArrayList<StrategyBean> = ArrayList()
    override fun setData(info: ArrayList<StrategyBean>) {
        // Page 1 comes from the first load or a pull-to-refresh, so old items are dropped rather
        // than appended.
        if (p==1) {
            refreshLayout.finishRefresh()
            list.clear()
        } else {
            refreshLayout.finishLoadMore()
            // An empty page means there is nothing more to load
            if (info.size == 0) {
                // p is stepped back to the last page that returned data.
                p--
                refreshLayout.setEnableLoadMore(false)
            }
        }
        list.addAll(info)
        adapter.setNewData(list)
    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "接单攻略"
    }

    override fun initData() {

        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            // The header closes after 2000 ms even if no result has arrived yet.
            refreshLayout.finishRefresh(2000)
            // This turns load-more back on after an empty page or a short list turned it off.
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // With fewer than 10 items loaded, no request is made. For example, with 7 items
            // load-more is switched off instead of asking for page 2.
            if (list.size < 10) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                p++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }
        rv.layoutManager = LinearLayoutManager(this)
        adapter = StrategyAdapter(list)
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                i: Int
            ) {
                // The tapped row's id is passed to WebActivity2 as the "article_id" extra.
                val bean = adapter.data[i] as StrategyBean
                startActivity<WebActivity2>(
                    "article_id" to bean.id,
                )
            }

        })
        // The first page is requested once the listeners and adapter are set up.
        p=1
        getNet()
    }

    private fun getNet() {
        val params = HttpParams()
        params.apply {
            put("token", LoginUtils.getUser()?.token)
            put("p", p)
            put("type",2)
        }
        mPresenter.getData("Api/User/strategy",params)
    }
    /**
     * This is assigned in initData, and setData reads it, so a result arriving earlier would
     * throw.
     */
    lateinit var adapter: StrategyAdapter

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun layoutId(): Int {
        return R.layout.activity_receipt_strategy
    }

    override fun start() {
    }
}
