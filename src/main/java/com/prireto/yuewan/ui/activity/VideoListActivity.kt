/*
 * Lists a member's videos in a three-column grid with pull-to-refresh and paged load-more, and
 * opens VideoPlayActivity for a tapped item. initData reads member_id, wires the listeners, binds
 * the adapter and requests page 1. getNet sends token, page p and member_id to the presenter,
 * which answers through setData. setData replaces the list on page 1 and appends on later pages,
 * handing the same list back to the adapter.
 */
package com.prireto.yuewan.ui.activity

import androidx.recyclerview.widget.GridLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.VideoAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.VideoListBean
import com.prireto.yuewan.mvp.contract.VideoListContract
import com.prireto.yuewan.mvp.presenter.VideoListPresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_video_list.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class VideoListActivity : BaseActivity(), VideoListContract.View {
    private val mPresenter: VideoListPresenter by lazy { VideoListPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    override fun layoutId() = R.layout.activity_video_list
    var list = ArrayList<VideoListBean>()
    var member_id = ""
    override fun initData() {
        member_id = intent.getStringExtra("member_id")
        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            // The header closes after at most 2 s even without a reply, and load-more is turned
            // back on after an earlier disable.
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // The total held is checked, not the last page. For example, a first page of 7 items
            // disables load-more without a second request.
            if (list!!.size < 10) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                p++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }
        rv.layoutManager = GridLayoutManager(this, 3)
        adapter = VideoAdapter(list)
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
        adapter.setOnItemClickListener { adapter, view, position ->
            var item = adapter.data[position] as VideoListBean
            // The player receives the item's thumbnail and URL under these extra keys.
            startActivity<VideoPlayActivity>(
                "video_thumb" to item.video_img,
                "video_url" to item.video_url
            )
        }
        p = 1
        getNet()
    }

    private fun getNet() {
        val params = HttpParams()
        var user = LoginUtils.getUser()
        params.put("token", user?.token)
        params.put("p", p)
        params.put("member_id", member_id)
        mPresenter.getData("Api/Index/getMemberVideoList", params)
    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "视频集"
    }

    lateinit var adapter: VideoAdapter
    override fun start() {

    }

    override fun setData(info: ArrayList<VideoListBean>) {
        if (p == 1) {
            refreshLayout.finishRefresh()
            list!!.clear()
        } else {
            refreshLayout.finishLoadMore()
            // An empty later page stops further loading and steps p back to the last page that
            // returned data. For example, if page 3 is empty, p returns to 2.
            if (info!!.size == 0) {
                refreshLayout.setEnableLoadMore(false)
                p = p - 1
            }
        }
        list!!.addAll(info!!)
        adapter.setNewData(list)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
