/*
 * Shows a paged list of member records loaded through a presenter, with pull-to-refresh and
 * load-more. getNet sends the current page, the logged-in user's token and a member id taken from
 * the intent, and the presenter hands results back to setData. setData either replaces the list
 * (page 1) or appends to it, rolling the page back when a later page is empty. The presenter is
 * attached during construction and detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.MemberAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.MemberBean
import com.prireto.yuewan.mvp.contract.MemberListContract
import com.prireto.yuewan.mvp.presenter.MemberListPresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.jetbrains.anko.sdk27.coroutines.onClick

class MemberListActivity :  BaseActivity(), MemberListContract.View {

    /**
     * Created lazily, but the init block touches it, so it exists as soon as the activity is
     * constructed.
     */
    private val mPresenter by lazy { MemberListPresenter(this) }
    lateinit var adapter:MemberAdapter
    /**
     * The adapter receives this same instance, so setData edits the rows it shows.
     */
    var list= arrayListOf<MemberBean>();
    var member_id=""

    init {
        mPresenter.attachView(this)
    }

    override fun setData(info:ArrayList<MemberBean>) {
        // Page 1 means a fresh load or refresh, so old rows are cleared before the new ones are
        // added.
        if(getP()==1){
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            list.clear()
        }else{
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            if(info.size==0){
                // For example, if page 3 comes back empty, the page returns to 2 and load-more is
                // turned off until the next refresh.
                setP(getP()-1)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
            }
        }
        list.addAll(info)
        adapter.setNewData(list)

    }

    override fun layoutId(): Int {
        return R.layout.activity_member_list;
    }

    override fun start() {

    }
    override fun initView() {
        findViewById<ImageView>(R.id.iv_left).onClick {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text=intent.getStringExtra("name")
    }
    override fun initData() {
        // A refresh restarts at page 1 and re-enables load-more, which setData may have disabled.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            setP(1)
            getNet()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(2000)
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Less than one full page loaded: there is nothing more to fetch
            if(list.size<10){
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
            }
            else{
                // For example, with 10 or more rows on page 1, this requests page 2.
                setP(getP() + 1)
                getNet()
            }

            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(2000)
        }

        // Must be set before getNet runs, since it is sent as a request parameter.
        member_id=intent.getStringExtra("member_id")
        setP(1)
        getNet()
        findViewById<RecyclerView>(R.id.rv).layoutManager=LinearLayoutManager(this)
        adapter= MemberAdapter(list);
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv))
        adapter.setEmptyView(R.layout.note_data)
        setP(1)
        getNet()
    }

    private fun getNet() {
        var params = HttpParams()
        // If there is no logged-in user, the safe call puts null here.
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", getP())
        params.put("member_id", member_id)
        // The result arrives through setData.
        mPresenter.getData("Api/User/invitation_reward_record",params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView();

    }
}
