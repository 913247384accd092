/*
 * Shows a paged list of system notifications with pull-to-refresh, load-more and a clear-all
 * action. initData wires the listeners, builds the adapter over the shared list and sends the
 * first request. getNet passes the token and the getP value to the presenter, which answers
 * through setData with a page or through setData2 after clearing. Every page is appended to the
 * one list field that backs the adapter.
 */
package com.prireto.yuewan.ui.activity

import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.SysAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.SystemBean
import com.prireto.yuewan.mvp.contract.SystemMessageContract
import com.prireto.yuewan.mvp.presenter.SystemMessagePresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_system_message.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SystemMessageActivity : BaseActivity(), SystemMessageContract.View {
    internal val mPresenter: SystemMessagePresenter by lazy { SystemMessagePresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    lateinit var adapter: SysAdapter
    var list = ArrayList<SystemBean>()
    /**
     * A getP value of 1 replaces the list. A later page that comes back empty steps the value
     * back, so page 3 returning nothing leaves it at 2, and turns load-more off.
     */
    override fun setData(info: ArrayList<SystemBean>) {
        if (getP() == 1) {
            refreshLayout.finishRefresh()
            list.clear()
        } else {
            refreshLayout.finishLoadMore()
            if (info.size == 0) {
                setP(getP() - 1)
                refreshLayout.setEnableLoadMore(false)
            }
        }
        list.addAll(info)
        adapter.setNewData(list)
    }

    /**
     * Called after the clear request answers: shows its message, then reloads from the first page.
     */
    override fun setData2(info: String) {
        Toast.makeText(this@SystemMessageActivity, info, Toast.LENGTH_SHORT).show()
        refreshLayout.autoRefresh()
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "系统通知"
        tv_right.text = "清空"
        tv_right.visibility = View.VISIBLE
    }

    override fun initData() {
        tv_right.onClick {
            val params = HttpParams()
            params.put("token", LoginUtils.getUser()?.token)
            params.put("msg_type", 0)
            mPresenter.getData2("/Api/User/clearMassage",params)
        }

        // Resets the value to 1 and turns load-more back on after an empty page or a short list
        // switched it off.
        refreshLayout.setOnRefreshListener {
            setP(1)
            getNet()
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // With fewer than 10 items held, load-more is switched off and no request is sent;
            // otherwise the value is raised by one before fetching.
            if (list.size < 10) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                setP(getP() + 1)
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }
        rv.layoutManager = LinearLayoutManager(this)
        // The adapter wraps the same list instance that setData fills.
        adapter = SysAdapter(list)
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as SystemBean
            // Only items with a non-empty url open WebActivity4, which receives the url and title
            // as extras.
            if (!bean.url.isNullOrEmpty()) {
                startActivity<WebActivity4>(
                    "url" to bean.url,
                    "title" to bean.title
                )
            }
        }
        // First load starts at 1 without waiting for a pull.
        setP(1)
        getNet()
    }

    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", getP())
        mPresenter.getData("Api/User/ystemsMessage", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun layoutId(): Int = R.layout.activity_system_message

    override fun start() {
    }

}
