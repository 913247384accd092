/*
 * Shows the user's unfinished orders in a paged list and runs the order actions each row offers.
 * getNet asks the presenter for a page, and the list overload of setData merges the result into
 * list, which is the same list the adapter was built on. Row buttons open a confirmation dialog.
 * On confirm, they send the order id to an order endpoint through getData2. The String overload of
 * setData shows the returned message and triggers a refresh that starts again from page one.
 * Nothing in lazyLoad loads a page, so the first page comes from a pull to refresh, autoRefresh or
 * update().
 */
package com.prireto.yuewan.ui.fragment

import android.content.Intent
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.prireto.yuewan.adapter.OrderManageAdapter
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.MyOrderBean
import com.prireto.yuewan.huanxin.ChatActivity
import com.prireto.yuewan.mvp.contract.ManageNoCompletedContract
import com.prireto.yuewan.mvp.presenter.ManageNoCompletedPresenter
import com.prireto.yuewan.ui.activity.OrderDetail2Activity
import com.prireto.yuewan.ui.activity.ShopDeatilActivity2
import com.prireto.yuewan.util.DialogCallBack
import com.prireto.yuewan.util.DialogUtils
import com.prireto.yuewan.util.LoginUtils
import com.hyphenate.easeui.R
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.fragment_manage_all.*

import org.jetbrains.anko.startActivity

class ManageNoCompletedFragment : BaseFragment(), ManageNoCompletedContract.View {
    /**
     * The presenter is lazy so that requireActivity() is first called from initView, once the
     * fragment is attached.
     */
    private val mPresenter : ManageNoCompletedPresenter by lazy {
        ManageNoCompletedPresenter(requireActivity())
    }
    lateinit var adapter:OrderManageAdapter
    var list = ArrayList<MyOrderBean>()
    /**
     * On page 1, the old rows are dropped before the new ones are added. On a later page, an empty
     * reply steps p back and turns load-more off, so p stays on the last page that had rows. For
     * example, p=3 returning nothing leaves p=2.
     */
    override fun setData(info: ArrayList<MyOrderBean>) {
        if (p==1) {
            refreshLayout.finishRefresh()
            list.clear()
        } else {
            refreshLayout.finishLoadMore()
            if (info.size==0){
                p--
                refreshLayout.setEnableLoadMore(false)
            }
        }
        list.addAll(info)
        adapter.setNewData(list)
    }

    /**
     * Handles the message from an order action. autoRefresh fires the refresh listener, which
     * resets p to 1 and reloads.
     */
    override fun setData(info: String) {
        Toast.makeText(requireActivity(),info,Toast.LENGTH_SHORT).show()
        refreshLayout.autoRefresh()
    }

    override fun getLayoutId(): Int {
        return com.prireto.yuewan.R.layout.fragment_manage_all
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun lazyLoad() {
        refreshLayout.setOnRefreshListener {
            p = 1
            getNet()
            // finishRefresh(2000) ends the spinner after two seconds even if no reply has come.
            // setData also ends it once page 1 arrives.
            refreshLayout.finishRefresh(2000)
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // Load-more checks the total rows held, not the size of the last page. With 7 rows, no
            // request is sent and load-more turns off. With 10 rows, p goes from 1 to 2 and the
            // next page is fetched.
            if (list.size<10){
                refreshLayout.setEnableLoadMore(false)
            }else{
                p++
                getNet()
            }
            refreshLayout.finishLoadMore(2000)
        }
        rv.layoutManager = LinearLayoutManager(requireActivity())
        adapter = OrderManageAdapter(list)
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(com.prireto.yuewan.R.layout.note_data)
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as MyOrderBean
            requireActivity().startActivity<OrderDetail2Activity>("order_id" to bean.order_id)
        }

        adapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as MyOrderBean
            when(view.id){
                R.id.ll->{
                    requireActivity().startActivity<ShopDeatilActivity2>("bt" to bean.shop_name,"ids" to bean.shop_id)
                }
                //聊天
                com.prireto.yuewan.R.id.button4->{
                    val intent = Intent(requireContext(), ChatActivity::class.java).apply {
                        putExtra("userId", bean.emchat_username)
                        putExtra("name",bean.nick_name)
                    }
                    startActivity(intent)
                }
                //取消
                com.prireto.yuewan.R.id.button3 ->{
                    // Status "0" and "9" delete the order, and "2" refuses the invitation. "3"
                    // cancels through the Show4 dialog. Any other status makes the tap do nothing.
                    when(bean.order_status){
                        "0"->{
                            delOrder(bean)
                        }
                        "2"->{
                            DialogUtils.newInstance().Show(requireActivity(),"确定要拒绝邀约?",callBack = object :DialogCallBack{
                                override fun onConfirm() {
                                    var params = HttpParams()
                                    params.put("token", LoginUtils.getUser()?.token)
                                    params.put("order_id", bean.order_id)
                                    mPresenter.getData2("/Api/Order/orderRefuse", params)
                                }
                            })
                        }
                        "3"->{
                            cancleOrder(bean)
                        }
                        "9"->{
                            delOrder(bean)
                        }
                    }

                }
                //同意
                com.prireto.yuewan.R.id.button1->{
                    // Status "2" accepts the invitation. Every other status asks to start the
                    // service instead.
                    if (bean.order_status == "2"){
                        DialogUtils.newInstance().Show(requireActivity(),"确定要同意邀约?",callBack = object :DialogCallBack{
                            override fun onConfirm() {
                                var params = HttpParams()
                                params.put("token", LoginUtils.getUser()?.token)
                                params.put("order_id", bean.order_id)
                                mPresenter.getData2("/Api/Order/serverConfirm", params)
                            }
                        })
                    }else{
                        DialogUtils.newInstance().Show(requireActivity()," 确定开始服务吗?",callBack = object :DialogCallBack{
                            override fun onConfirm() {
                                var params = HttpParams()
                                params.put("token", LoginUtils.getUser()?.token)
                                params.put("order_id", bean.order_id)
                                mPresenter.getData2("Api/Order/orderStart", params)
                            }
                        })

                    }
                }
            }
        }


    }

    private fun cancleOrder(bean: MyOrderBean) {
        DialogUtils.newInstance().Show4(requireActivity(),callBack = object :DialogCallBack{
            override fun onConfirm() {
                var params = HttpParams()
                params.put("token", LoginUtils.getUser()?.token)
                params.put("order_id", bean.order_id)
                mPresenter.getData2("Api/Order/serverCancelOrder", params)
            }
        })
    }

    private fun delOrder(bean: MyOrderBean){
        DialogUtils.newInstance().Show(requireActivity(),"确定要删除订单?",callBack = object :DialogCallBack{
            override fun onConfirm() {
                var params = HttpParams()
                params.put("token", LoginUtils.getUser()?.token)
                params.put("order_id", bean.order_id)
                mPresenter.getData2("Api/Order/delOrder", params)
            }
        })
    }


    /**
     * type 1 and status 1 fix the query to unfinished orders, and p selects the page.
     */
    private fun getNet() {
        var params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("p", p)
        params.put("type",1)
        params.put("status",1)  //1未完成
        mPresenter.getData("Api/Order/getMyOrder", params)
    }
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
    /**
     * Reloads from page 1 like the refresh listener, but does not turn load-more back on.
     */
    fun update() {
        p = 1
        getNet()
    }
}
