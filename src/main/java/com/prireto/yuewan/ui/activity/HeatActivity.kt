/*
 * Shows a paged list of heat records under a header with totals. initData builds the adapter with
 * its header, sets page 1 and calls getNet, which sends the token and the page number to the
 * presenter. The presenter answers through setData, which replaces the list on page 1 and appends
 * on later pages. The list instance is shared with the adapter, and the page counter goes through
 * getP and setP. getHead must run before setData, or the header fields stay null and are skipped.
 */
package com.prireto.yuewan.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.HeatAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.HotBean
import com.prireto.yuewan.bean.Record
import com.prireto.yuewan.mvp.contract.HeatContract
import com.prireto.yuewan.mvp.presenter.HeatPresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_heat.*
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class HeatActivity : BaseActivity(), HeatContract.View {
    /**
     * Header views; they stay null until getHead assigns them, so setData checks them first.
     */
    private var kon: ImageView? = null
    private var price1: TextView? = null
    var price2: TextView? = null
    private val mPresenter: HeatPresenter by lazy { HeatPresenter(this) }
    lateinit var adapter: HeatAdapter
    /**
     * The same instance is passed to HeatAdapter, so clear and addAll change the adapter's backing
     * data directly.
     */
    var list: ArrayList<Record>
    init {
        mPresenter.attachView(this)
    }

    override fun setData(info: HotBean) {
        val list1 = info.record
        if (price1!=null)price1?.text = info.calorific_value
        if (price2!=null)price2?.text = info.revenue_next_week
        // Page 1 means a first load or a refresh, so old records are cleared and the response
        // replaces them.
        if (getP() == 1) {
            refreshLayout.finishRefresh()
            list.clear()
        } else {
            refreshLayout.finishLoadMore()
            // An empty page means the end: step back and stop loading more
            if (list1.size==0) {
                // For example, if page 3 comes back empty, p goes back to 2.
                setP(getP()-1)
                refreshLayout.setEnableLoadMore(false)
            }
        }
        list.addAll(list1)
        // kon is hidden once any record exists and shown when there are none.
        if (list.size>0) {
            if (kon!=null) kon?.visibility =View.GONE
        } else {
            if (kon!=null) kon?.visibility =View.VISIBLE
        }
        adapter.setNewData(list)
    }

    init {
        list = ArrayList()
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "我的热度"
        tv_right.visibility =View.VISIBLE
        tv_right.text = "规则"

    }

    override fun initData() {
        tv_right.onClick {
            startActivity<WebActivity>("category_id" to "9")
        }
        refreshLayout.setOnRefreshListener {
            setP(1)
            getNet()
            // The indicator is closed after 2000 ms even before setData runs. Load more is turned
            // back on because an earlier empty page may have turned it off.
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // Less than a full first page loaded, so there is nothing more to fetch
            if (list.size < 10)refreshLayout.setEnableLoadMore(false)
            else {
                // The page is raised before the request, and setData lowers it again if the page
                // turns out empty.
                setP(getP()+1)
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }

        rv.layoutManager = LinearLayoutManager(this)
        adapter = HeatAdapter(list)
        // getHead also assigns price1, price2 and kon, so the header has to be built before the
        // first response arrives.
        adapter.addHeaderView(getHead())
        adapter.bindToRecyclerView(rv)
        setP(1)
        getNet()
    }

    private fun getNet() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", getP())

        mPresenter.getData("Api/User/my_calorific_value", params)
    }

    private fun getHead(): View {
        // With no parent, the header is inflated unattached, and the adapter adds it.
        val head = View.inflate(this, R.layout.heat_head, null)

        price2 = head.find<TextView>(R.id.price2)
        kon = head.find<ImageView>(R.id.kon)
        price1 = head.find<TextView>(R.id.price1)

        return head
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_heat
    }
}
