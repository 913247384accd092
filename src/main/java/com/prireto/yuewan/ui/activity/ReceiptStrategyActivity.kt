/*
 * Shows a paged list of strategy articles with pull-to-refresh and load-more, and opens an article
 * in WebActivity2 when an item is tapped. initData wires up the refresh layout and the adapter,
 * then requests page 1 through getNet. getNet sends the token, the page counter p and type 1 to
 * the presenter. The presenter answers through setData, which replaces the list for page 1 and
 * appends to it for later pages. The refresh and load-more listeners, getNet and setData all share
 * p, so p must hold the wanted page before getNet is called.
 */
package com.prireto.yuewan.ui.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.StrategyAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.StrategyBean
import com.prireto.yuewan.mvp.contract.ReceiptStrategyContract
import com.prireto.yuewan.mvp.presenter.ReceiptStrategyPresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_receipt_strategy.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class ReceiptStrategyActivity : BaseActivity(), ReceiptStrategyContract.View {
    private val mPresenter by lazy { ReceiptStrategyPresenter(this) }

    lateinit var adapter: StrategyAdapter
    var list = arrayListOf<StrategyBean>()

    init {
        mPresenter.attachView(this)
    }

    override fun start() {
    }

    /**
     * For a page after the first, an empty result steps p back to the last page that had data and
     * turns load-more off, so a later load-more asks for that same next page again.
     */
    override fun setData(info: ArrayList<StrategyBean>) {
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

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "发单攻略"
    }

    override fun initData() {
        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            // Closes the refresh indicator after 2000 ms whether or not setData has already
            // finished it.
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // Fewer than 10 loaded items means there is no further page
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
        // Opens the article by passing the tapped bean's id as the article_id extra.
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val bean = adapter.data[position] as StrategyBean
            this.startActivity<WebActivity2>("article_id" to bean.id)
        }
        p = 1
        getNet()
    }

    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", p)
        params.put("type", 1)
        mPresenter.getData("Api/User/strategy", params)
    }

    override fun layoutId(): Int {
        return R.layout.activity_receipt_strategy
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call in init and ends the presenter's link to this activity.
        mPresenter.detachView()
    }
}
