/*
 * Lists the user's gold-bean log from Api/User/goldBeanLogs in a pull-to-refresh list, one page
 * per request, numbered by p. start and pull-to-refresh load page 1, load-more asks for the next
 * page, and setData either replaces the list (page 1) or appends to it.
 */
package com.prireto.yuewan.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.Screen2Adapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.JDBean
import com.prireto.yuewan.mvp.contract.JdDetailContract
import com.prireto.yuewan.mvp.presenter.JdDetailPresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_member_list.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 消费明细: the gold-bean log, page by page.
 */
class JdDetailActivity : BaseActivity(), JdDetailContract.View {
    private val mPresenter by lazy { JdDetailPresenter(this) }
    lateinit var adapter: Screen2Adapter
    var list = ArrayList<JDBean>()

    /**
     * Attaching in init gives the presenter its view before any lifecycle call can start a
     * request.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun setData(info: ArrayList<JDBean>) {
        // An empty later page marks the end: p steps back, say from 3 to 2, and load-more stays
        // off until the next refresh turns it on.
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

    override fun layoutId(): Int = R.layout.activity_member_list

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "消费明细"
    }

    override fun initData() {
        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            // The header is closed after at most 2 s even if no answer arrives.
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // With fewer than 10 rows in the list no further page is asked for.
            if (list.size < 10) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                p++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }
        rv.layoutManager = LinearLayoutManager(this)
        adapter = Screen2Adapter(list)
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
    }

    override fun start() {
        p = 1
        getNet()
    }

    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", p)
        mPresenter.getData("Api/User/goldBeanLogs", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
