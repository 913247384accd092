/*
 * Shows a table comparing rights across four columns. start posts the user's token to the
 * presenter, which is expected to answer through setData. setData turns the returned counts into
 * thirteen rows and hands them to the list adapter. The presenter is attached at construction and
 * detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.ContrastAdapter
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.ContrBean
import com.prireto.yuewan.bean.ContrastBean
import com.prireto.yuewan.mvp.contract.ContrastContract
import com.prireto.yuewan.mvp.presenter.ContrastPresenter
import com.prireto.yuewan.util.LoginUtils
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_contrast.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/*
 *权益对比
 */
class ContrastActivity : BaseActivity() ,ContrastContract.View{

    private val mPresenter: ContrastPresenter by lazy { ContrastPresenter(this) }

    init {
        // Reading the lazy presenter here builds it and attaches this view as soon as the activity
        // is constructed.
        mPresenter.attachView(this)
    }

    /**
     * Only rows 10 and 12 carry server values, and every other row shows four zeros. For example,
     * grabs_orders [3, 5, 8, 10] makes row 10 read 3人, 5人, 8人, 10人 under the label list2[10].
     */
    override fun setData(info: ContrBean) {
        val cancel_order = info.cancel_order
        val grabs_orders = info.grabs_orders
        // Indices 0..12 give thirteen rows, one for each label in list2.
        for (i in 0..12){
            if (i==10){
                // An array that does not hold exactly four entries falls back to zeros, so
                // indexing [0]..[3] never goes out of range.
                if (grabs_orders.size==4){
                    list.add(ContrastBean("${grabs_orders[0]}人","${grabs_orders[1]}人","${grabs_orders[2]}人","${grabs_orders[3]}人",list2[i]))
                }else{
                    list.add(ContrastBean("0","0","0","0",list2[i]))
                }
            }else if (i==12){
                if (cancel_order.size==4){
                    list.add(ContrastBean("${cancel_order[0]}次","${cancel_order[1]}次","${cancel_order[2]}次","${cancel_order[3]}次",list2[i]))
                }else{
                    list.add(ContrastBean("0","0","0","0",list2[i]))
                }
            }else{
                list.add(ContrastBean("0","0","0","0",list2[i]))
            }
        }
        // initData must have assigned adapter before this runs, or the lateinit access throws.
        adapter.setNewData(list)
    }

    lateinit var adapter: ContrastAdapter
    var list:ArrayList<ContrastBean> = ArrayList()
    var list2 :ArrayList<String> = arrayListOf("身份展示", "发单免预支付", "发单屏蔽", "自定义发单", "匿名发单", "查看抢单达人", "关注无限制", "优先匹配", "专属客服", "浏览不限制", "更多达人抢单", "匹配顶级达人", "发单取消次数")

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "权益对比"
    }

    override fun initData() {
        recyclerView2.layoutManager = LinearLayoutManager(this)
        adapter = ContrastAdapter(list)
        adapter.bindToRecyclerView(recyclerView2)
    }

    override fun start() {
        var params = HttpParams()
        // If no user is logged in, the token value is null.
        params.put("token", LoginUtils.getUser()?.token)
        mPresenter.getData("Api/User/user_rights",params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
    override fun layoutId(): Int {
        return R.layout.activity_contrast
    }
}
