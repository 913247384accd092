/*
 * Shows a searchable, pull-to-refresh list of shops that OrderAdrPresenter fetches using a stored
 * latitude, longitude and an optional keyword. initData wires up the search box, the adapter and
 * the refresh and load-more listeners, then sends the first request with p set to 1. The presenter
 * answers through setData, which replaces the list when p is 1 and appends to it otherwise.
 * Tapping a shop opens ShopDeatilActivity, and a result code of 199 from it is relayed to this
 * screen's caller before the screen closes.
 */
package com.prireto.yuewan.ui.activity

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.OrderadrAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.ShopBean
import com.prireto.yuewan.mvp.contract.OrderAdrContract
import com.prireto.yuewan.mvp.presenter.OrderAdrPresenter
import com.prireto.yuewan.util.PreferenceUtils
import com.prireto.yuewan.util.eventBus.Event
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_order_adr.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

/**
 * 选择地点
 **/
class OrderAdrActivity : BaseActivity(), OrderAdrContract.View {

    private val mPresenter: OrderAdrPresenter by lazy {
        OrderAdrPresenter(this)
    }

    /**
     * The lazy presenter is created and attached while the activity is being constructed, and
     * onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    lateinit var adapter: OrderadrAdapter

    var list = ArrayList<ShopBean>()
    var keyword: String = ""
    var latitude: String = ""
    var longitude: String = ""

    override fun setData(info: ArrayList<ShopBean>) {
        // A first-request response clears the list; later responses are appended.
        if (p == 1){
            refreshLayout.finishRefresh()
            list.clear()
        }else{
            refreshLayout.finishLoadMore()
            // An empty later response steps p back and turns load-more off. For example, if p is 3
            // and no items come back, p becomes 2.
            if (info.size==0){
                p--
                refreshLayout.setEnableLoadMore(false)
            }
        }
        list.addAll(info)
        // The same list instance is handed back to the adapter each time, so it always holds every
        // item loaded so far.
        adapter.setNewData(list)
    }

    override fun layoutId() = R.layout.activity_order_adr

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.setText("订单地点")
    }

    override fun start() {
    }

    override fun initData() {
        seach.setOnEditorActionListener{ v, actionId, event ->
            when(actionId){
                EditorInfo.IME_ACTION_SEARCH->{
                    // keyword changes only here, so a later pull-to-refresh still sends the last
                    // searched keyword.
                    keyword = seach.text.toString()
                    hideKeyboard(this)
                    // A blank keyword shows a hint and sends no request. Returning false in both
                    // branches does not consume the action.
                    if (keyword.isBlank()) {
                        Toast.makeText(this, "输入店名/地址快速查找", Toast.LENGTH_SHORT).show()
                    }else{
                        refreshLayout.autoRefresh()
                    }
                    false
                }
                else -> false
            }

        }
        // Any exception while reading the stored location is swallowed, and latitude and longitude
        // stay as empty strings in requests.
        try {
            latitude = PreferenceUtils.getString("lat2")
            longitude = PreferenceUtils.getString("lng2")
            val address = PreferenceUtils.getString("address2")
            adr.setText(address)
        }catch (e:Exception){

        }

        rv.layoutManager = LinearLayoutManager(this)
        adapter = OrderadrAdapter(list)
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(R.layout.note_data)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
            val bean = adapter.data[i] as ShopBean
            startActivityForResult<ShopDeatilActivity>(199,"bt" to bean.shop_name,"ids" to bean.shop_open_id)
        }
        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            refreshLayout.finishRefresh(2000)
            // Load-more is turned back on because setData may have disabled it after an empty
            // response.
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // With fewer than 10 items loaded, for example 7, no further request is made and
            // load-more is switched off.
            if (list.size < 10) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                p ++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }
        p = 1
        getNet()
    }

    private fun getNet() {
        val params = HttpParams()
        params.run {
            put("latitude", latitude)
            put("longitude", longitude)
            put("p", p)
            // A blank keyword is left out of the request entirely.
            if (!keyword.isBlank()) put("keyword", keyword)
        }
        mPresenter.getData("Api/Dianping/getShopList", params)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pass the shop chosen in the detail screen back to the caller
        if (resultCode == 199 && data != null) {
            val ids = data.getStringExtra("shop_id")
            val names = data.getStringExtra("shop_name")
            val shop_lat = data.getStringExtra("shop_lat")
            val shop_lng = data.getStringExtra("shop_lng")
            val inbt = Intent()
            inbt.putExtra("shop_id",ids)
            inbt.putExtra("shop_name",names)
            inbt.putExtra("shop_lat",shop_lat)
            inbt.putExtra("shop_lng",shop_lng)
            EventBus.getDefault().post(Event(30))
            setResult(199,inbt)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
