/*
 * Shows the blacklist page by page and removes a user after a confirm dialog. Refresh sets p to 1,
 * load-more raises it, and getNet sends token and p to the list endpoint; the presenter answers
 * through setData(ArrayList), which replaces the list when p is 1 and appends otherwise. A removal
 * goes through getData2 and answers through setData(String), whose autoRefresh fetches again from
 * p = 1. The presenter is attached at construction and detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.BlacklistAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.BlackBean
import com.prireto.yuewan.mvp.contract.BlacklistContract
import com.prireto.yuewan.mvp.presenter.BlacklistPresenter
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_blacklist.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class BlacklistActivity : BaseActivity(), BlacklistContract.View {

    private val mPresenter: BlacklistPresenter by lazy {
        BlacklistPresenter(this)
    }

    init {
        mPresenter.attachView(this)
    }

    lateinit var adapter: BlacklistAdapter
    var list: ArrayList<BlackBean> = ArrayList()
    override fun setData(info: ArrayList<BlackBean>) {
        // A first page replaces the contents, so entries from the previous pages don't stay after
        // a refresh.
        if (p == 1){
            refreshLayout.finishRefresh()
            list.clear()
        }else{
            refreshLayout.finishLoadMore()
            if (info.size == 0){
                // An empty later page steps p back, so p again matches the last page that had
                // data: p 3 with no rows becomes 2.
                p--
                refreshLayout.setEnableLoadMore(false)
            }
        }

        list.addAll(info)
        // list is the same instance the adapter was built with, so it is handed back after each
        // change.
        adapter.setNewData(list)
    }

    // Result of a removal: show the message and reload the list
    override fun setData(info: String) {
        val toast = Toast.makeText(this, info, Toast.LENGTH_SHORT)
        toast.show()
        refreshLayout.autoRefresh()

    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "黑名单"
    }

    override fun initData() {
        refreshLayout.setOnRefreshListener {
            p=1
            getNet()
            // Closes the indicator after two seconds whatever the response; setData may close it
            // sooner.
            refreshLayout.finishRefresh(2000)
            // Turns back on load-more that an empty page or a short list switched off.
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // Fewer than 10 entries loaded means there is no further page
            if (list.size < 10) {
                refreshLayout.setEnableLoadMore(false)
            }else{
                p++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }


        p = 1
        getNet()
        rv.layoutManager = LinearLayoutManager(this)
        adapter = BlacklistAdapter(list)
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as BlackBean
            DialogUtils.newInstance().Show(this@BlacklistActivity, "确定要从黑名单中移除此用户", object : DialogCallBack {
                override fun onConfirm() {
                    val params = HttpParams()
                    params.put("token", LoginUtils.getUser()?.token)
                    params.put("interactive_member_id", bean.interactive_member_id)
                    mPresenter.getData2("Api/User/delBlackList", params)
                }

            })
        }

    }

    override fun layoutId(): Int =R.layout.activity_blacklist

    override fun start() {
    }

    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", p)
        mPresenter.getData("Api/User/getBlackList", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
