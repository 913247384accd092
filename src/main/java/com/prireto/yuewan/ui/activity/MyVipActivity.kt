/*
 * Shows the members returned by Api/User/invitation_list for the logged-in user's token in a
 * pull-to-refresh list, one page per request. start() and the refresh listener fetch page 1, and
 * the load-more listener fetches the next page. setData merges each reply into list, which the
 * adapter shows. The size of list decides whether another page is asked for. The page counter p is
 * shared by all of these and is stepped back when a later page comes back empty.
 */
package com.prireto.yuewan.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.MyVipAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.InvitationBean
import com.prireto.yuewan.mvp.contract.MyVipContract
import com.prireto.yuewan.mvp.presenter.MyVipPresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_member_list.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 我邀请的会员: the members who signed up with the user's invitation code, page by page.
 */
class MyVipActivity : BaseActivity(), MyVipContract.View {
    private val mPresenter by lazy { MyVipPresenter(this) }
    lateinit var adapter: MyVipAdapter
    var list = ArrayList<InvitationBean>()

    /**
     * The presenter is attached while the activity is being constructed, before any lifecycle
     * callback can fetch, and onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    /**
     * Page 1 replaces list and any later page is appended. An empty later page undoes the p++ of
     * the load-more listener and switches loading more off.
     */
    override fun setData(info: ArrayList<InvitationBean>) {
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
        tv_title.text = "我邀请的会员"
    }

    override fun initData() {
        // finishRefresh(2000) also closes the header after 2 s. Load more is switched back on
        // because setData may have turned it off for the previous list.
        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // The test uses the total row count. With 7 rows from page 1, loading more is switched
            // off. With 10 rows p becomes 2, and with 13 rows after two pages p becomes 3.
            if (list.size < 10) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                p++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }
        rv.layoutManager = LinearLayoutManager(this)
        adapter = MyVipAdapter(list)
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
        // The avatar opens the member's profile.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as InvitationBean
            startActivity<UserProfilesActivity>("member_id" to bean.id, "name" to bean.nick_name)
        }
    }

    override fun start() {
        p = 1
        getNet()
    }

    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", p)
        mPresenter.getData("Api/User/invitation_list", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
