/*
 * Shows a paged, searchable list of guild income records. Search and the refresh layout call
 * getNet, which sends the token, the page counter p and an optional keyword to the presenter. The
 * presenter returns rows through setData, which replaces or appends to the shared list depending
 * on p. The presenter is attached when the activity is constructed and detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.IncomeAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.SocietyBeanX
import com.prireto.yuewan.mvp.contract.SocietyIncomeContract
import com.prireto.yuewan.mvp.presenter.SocietyIncomePresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_society_income.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class SocietyIncomeActivity : BaseActivity(), SocietyIncomeContract.View {
    override fun layoutId(): Int {
        return R.layout.activity_society_income
    }

    private val mPresenter by lazy { SocietyIncomePresenter(this) }

    /**
     * Reading mPresenter here creates the lazy presenter during construction, before any lifecycle
     * callback runs.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun start() {
    }

    lateinit var adapter: IncomeAdapter

    var list = arrayListOf<SocietyBeanX>()

    private var keyword = ""

    override fun setData(info: ArrayList<SocietyBeanX>) {

        // Page 1 clears the list so a refresh replaces old rows; later pages append to them.
        if (p == 1) {
            refreshLayout.finishRefresh()
            list.clear()
        } else {
            refreshLayout.finishLoadMore()
            // An empty page means there is nothing more to load
            if (info.size == 0) {
                // p is stepped back so it again names the last page that returned rows.
                p--
                refreshLayout.setEnableLoadMore(false)
            }
        }
        list.addAll(info)
        // The adapter receives the same list object it was built with.
        adapter.setNewData(list)
    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "公会收入"
    }

    override fun initData() {
        find.onClick {
            hideKeyboard(this@SocietyIncomeActivity)
            keyword = seach.text.toString()
            refreshLayout.autoRefresh()
        }

        // Only the IME search action is consumed; returning false leaves other editor actions to
        // default handling.
        seach.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(this)
                keyword = seach.text.toString()
                refreshLayout.autoRefresh()
                true
            } else {
                false
            }
        }

        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            refreshLayout.finishRefresh(2000)
            // Refresh turns load-more back on after an empty page or a short list has disabled it.
            refreshLayout.setEnableLoadMore(true)
        }

        refreshLayout.setOnLoadMoreListener {
            // Fewer than 10 loaded rows means no further page is requested; for example, 7 rows
            // disables load-more without a network call.
            if (list.size < 10) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                p++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }

        rv.layoutManager = LinearLayoutManager(this)
        adapter = IncomeAdapter(list)
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
        adapter.setOnItemClickListener { adapter, view, position ->
        }
        p = 1
        getNet()
    }

    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", p)

        // A blank keyword is left out, so clearing the search field brings back the unfiltered
        // list.
        if (keyword.isNotBlank()){
            params.put("keyword", keyword)
        }
        mPresenter.getData("Api/User/guild_income_list", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()

    }

}
