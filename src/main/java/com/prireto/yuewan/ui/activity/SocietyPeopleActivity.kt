/*
 * Shows a paged list of guild members for the guild_id passed in the intent, and opens a member's
 * profile when an item's child view is clicked. initData wires pull-to-refresh and load-more to
 * getNet, which asks the presenter for page p. The presenter answers through setData, which merges
 * that page into the shared list the adapter displays. The presenter is attached at construction
 * and detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.PeopleAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.SocietyBean
import com.prireto.yuewan.mvp.contract.SocietyPeopleContract
import com.prireto.yuewan.mvp.presenter.SocietyPeoplePresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_society_people.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SocietyPeopleActivity : BaseActivity(), SocietyPeopleContract.View {
    lateinit var adapter: PeopleAdapter
    private val mPresenter: SocietyPeoplePresenter by lazy {
        SocietyPeoplePresenter(this)
    }//契约数据

    /**
     * Reading mPresenter here builds the lazy presenter during construction, so the view is
     * attached before initData can call getData.
     */
    init {
        mPresenter.attachView(this)
    }

    var list = ArrayList<SocietyBean>()

    override fun initView() {
        iv_left.onClick {
            finish()
        }

        tv_title.text = "公会成员"
    }

    private var guild_id=""
    override fun initData() {
        guild_id=intent.getStringExtra("guild_id")
        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // With fewer than 10 members held, load-more is switched off instead of requesting
            // page p+1; for example, 7 members after page 1 ends paging.
            if (list.size < 10) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                p++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }
        rv.layoutManager = LinearLayoutManager(this)
        adapter = PeopleAdapter(list)
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
        // The clicked row's id and nick_name are passed to the profile screen as member_id and
        // name.
        adapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.data[position] as SocietyBean
            startActivity<UserProfilesActivity>("member_id" to item.id,"name" to item.nick_name)
        }

        p = 1
        getNet()
    }

    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", p)
        params.put("guild_id", guild_id)
        mPresenter.getData("Api/User/get_guild_member_list", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun layoutId(): Int {
        return R.layout.activity_society_people
    }

    override fun start() {

    }

    override fun setData(info: ArrayList<SocietyBean>) {
        // Page 1 replaces the list contents, and later pages are appended. An empty later page
        // steps p back to the last page that returned data and stops further load-more requests.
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
}
