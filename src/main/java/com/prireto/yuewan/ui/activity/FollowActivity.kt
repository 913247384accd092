/*
 * Shows the followed-user list in a RecyclerView with pull-to-refresh and load-more, fetching rows
 * through FollowPresenter and receiving them in the two setData callbacks. The refresh and
 * load-more listeners reset or change the inherited counter p, and getNet sends it with the token
 * to the list endpoint. Row child clicks open other screens or, after a confirm dialog, send a
 * follow request. The presenter is attached in init and detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import android.content.Intent

import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.FollowAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.FollowBean
import com.prireto.yuewan.huanxin.ChatActivity
import com.prireto.yuewan.mvp.contract.FollowContract
import com.prireto.yuewan.mvp.presenter.FollowPresenter
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_follow.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class FollowActivity : BaseActivity(), FollowContract.View {
    override fun layoutId(): Int {
        return R.layout.activity_follow
    }

    override fun start() {
    }

    var list = arrayListOf<FollowBean>()
    lateinit var adapter: FollowAdapter
    private val mPresenter: FollowPresenter by lazy { FollowPresenter(this) }

    /**
     * When p is 1 the old rows are dropped. Otherwise an empty reply undoes the p++ done by
     * load-more and turns load-more off, so the next attempt sends the same p again.
     */
    override fun setData(info: ArrayList<FollowBean>) {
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

    /**
     * This string reply comes from the getData2 call. After the toast, autoRefresh reloads from p
     * = 1 so the list matches the server again.
     */
    override fun setData(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        refreshLayout.autoRefresh()
    }

    /**
     * This runs at construction, so the lazy presenter is created and attached before initView or
     * initData run.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "我的关注"
        iv_setting.setImageResource(R.mipmap.nav_ico_search)
        iv_setting.onClick {
            startActivity<SearchActivity>()
        }
    }

    override fun initData() {
        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            // This stops the spinner after 2000 ms even if no reply arrives. Re-enabling load-more
            // here undoes any earlier disable.
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // If the list holds fewer than 10 rows, no request is sent and load-more is disabled.
            // For example, 7 rows from the first fetch means there is nothing more to fetch.
            if (list.size < 10) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                p++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }
        rv.layoutManager = LinearLayoutManager(this)
        adapter = FollowAdapter(list)
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
        // The first fetch calls getNet directly instead of going through the refresh listener.
        p = 1
        getNet()
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as FollowBean
            when (view.id) {
                R.id.iv_headk -> {
                    startActivity<UserProfilesActivity>("member_id" to bean.id, "name" to bean.nick_name)
                }
                R.id.like -> {
                    DialogUtils.newInstance().Show(this, "确定要取消关注吗?", object : DialogCallBack {
                        override fun onConfirm() {
                            val params = HttpParams()
                            params.put("token", LoginUtils.getUser()?.token)
                            params.put("member_id", bean.id)
                            mPresenter.getData2("Api/Index/addFollow", params)
                        }
                    })
                }
                R.id.voice -> {
                    startActivity<Bill2Activity>("server_id" to bean.id)
                }
                R.id.message -> {
                    val intent = Intent(this, ChatActivity::class.java)
                    intent.putExtra("userId", bean.emchat_username)
                    intent.putExtra("name", bean.nick_name)
                    startActivity(intent)
                }
            }
        }
    }

    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", p)
        params.put("type", 0)
        mPresenter.getData("Api/User/myFollowList", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
