/*
 * Shows a paged, filterable list of account records fetched from "Api/User/moneyLogs" through
 * ItemizedPresenter, which answers via setData. Each request sends the current p and type, and
 * setData either replaces the list (p == 1) or appends a further batch. A filter overlay lists
 * five tabs: tapping one only stages it in position3 and type, commit copies it into position2 and
 * triggers a refresh, and cancel restores the committed tab.
 */
package com.prireto.yuewan.ui.activity

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.ItemizedAdapter
import com.prireto.yuewan.adapter.ScreenAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.AccountDetailBean
import com.prireto.yuewan.bean.TabBean
import com.prireto.yuewan.mvp.contract.ItemizedContract
import com.prireto.yuewan.mvp.presenter.ItemizedPresenter
import com.prireto.yuewan.util.LoginUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_itemized.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class ItemizedActivity : BaseActivity(), ItemizedContract.View {
    override fun start() {

    }

    /**
     * With p == 1 the list is replaced. Otherwise an empty batch rolls p back by one, so p stays
     * at the last batch that returned rows, and load-more is switched off.
     */
    override fun setData(info: ArrayList<AccountDetailBean>) {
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


    private val mPresenter by lazy {
        ItemizedPresenter(this)
    }

    /**
     * Runs during construction, so the lazy presenter is created here and attached before any
     * lifecycle callback can fetch.
     */
    init {
        mPresenter.attachView(this)
    }

    lateinit var adapter: ItemizedAdapter
    lateinit var adapter2: ScreenAdapter
    var list: ArrayList<AccountDetailBean> = arrayListOf()
    var list2: ArrayList<TabBean> = arrayListOf()
    override fun layoutId(): Int = R.layout.activity_itemized

    override fun initView() {
       iv_left.onClick { finish() }
        tv_title.text = "明细"
        tv_right.text = "筛选"
        tv_right.visibility = View.VISIBLE
        tv_right.onClick { screen.visibility = View.VISIBLE }
    }


    /**
     * Sent as the filter and always equal to a tab index from 0 to 4.
     */
    var type = 0
    /**
     * Committed tab; position3 holds the staged tab until commit.
     */
    private var position2 = 0
    private var position3 = 0
    override fun initData() {
        screen.onClick { screen.visibility = View.GONE }
        list2.add(TabBean(1, "全部明细"))
        list2.add(TabBean(0, "收入"))
        list2.add(TabBean(0, "支出"))
        list2.add(TabBean(0, "提现"))
        list2.add(TabBean(0, "充值"))
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        rv2.layoutManager = layoutManager
        adapter2 = ScreenAdapter(list2)
        adapter2.bindToRecyclerView(rv2)
        // Keeps exactly one tab with num 1. type changes right away, but position2 only changes on
        // commit.
        adapter2.setOnItemClickListener { _, _, position ->
            for (i in list2) {
                i.num = 0
            }
            list2[position].num = 1
            type = position
            position3 = position
            adapter2.notifyDataSetChanged()
        }
        // Undoes a staged choice by reselecting the committed tab and resetting type to it.
        cancle.onClick {
            screen.visibility = View.GONE
            for (i in list2) {
                i.num = 0
            }
            list2[position2].num = 1
            type = position2
            position3 = position2
            adapter2.notifyDataSetChanged()
        }

        commit.onClick {
            screen.visibility = View.GONE
            position2 = position3
            // Fires the refresh listener below, which refetches from p = 1 with the new type.
            refreshLayout.autoRefresh()
        }


        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            // Closes the refresh after 2 s even if no reply arrives. Load-more is re-enabled
            // because setData may have turned it off.
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // A first load of, say, 7 rows is taken as complete, so load-more turns off without a
            // request.
            if (list.size < 10) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                p++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }

        rv.layoutManager = LinearLayoutManager(this)
        adapter = ItemizedAdapter(list)
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
        p = 1
        getNet()
    }

    private fun getNet() {
        val params = HttpParams()
        // Sends a null token when no user is logged in.
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", p)
        params.put("type", type)
        mPresenter.getData("Api/User/moneyLogs", params)
        // The token is kept out of the log
        Log.e("ItemizedActivity", "p=$p, type=$type")
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
