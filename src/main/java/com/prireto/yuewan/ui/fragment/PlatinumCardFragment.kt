/*
 * Shows a grid of platinum membership privileges and a button that opens the payment screen. On
 * first lazy load it wires the pay button, prepares a popup dialog, sets up a three-column grid
 * with a header view, and asks the presenter for privilege data using the user's token. setData
 * then builds the rows from three parallel lists and hands them to the adapter. The presenter is
 * attached in initView and detached in onDestroy.
 */
package com.prireto.yuewan.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.VipAdapter
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.VipBean
import com.prireto.yuewan.bean.VipBean2
import com.prireto.yuewan.mvp.contract.PlatinumCardContract
import com.prireto.yuewan.mvp.presenter.PlatinumCardPresenter
import com.prireto.yuewan.ui.activity.PayVipActivity
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.VipDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.model.HttpParams
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class PlatinumCardFragment : BaseFragment(), PlatinumCardContract.View{




    /**
     * Each row takes its icon from list4, its description from list3 and its title from list2, all
     * at the same index. Rows 10 and 11 use server values instead of list3's fixed text; for
     * example, order_grabbing 30 gives "名额30人" and cancel_order 5 gives "5次".
     */
    override fun setData(info: VipBean2) {
        // ms is only set once getHead has inflated the header; before that the safe call skips the
        // message.
        ms?.text=info.msg
        for (i in 0..12){
         if(i==10){
             list.add(VipBean(list4[i],"名额"+info.order_grabbing+"人",list2[i]))
         }else if(i==11){
             list.add(VipBean(list4[i],""+info.cancel_order+"次",list2[i]))
         }else{
             list.add(VipBean(list4[i],list3[i],list2[i]))
            }
        }
        // adatper is lateinit and assigned in lazyLoad, so setData depends on lazyLoad having run
        // first.
        adatper.setNewData(list)
    }

    /**
     * Being lazy, the presenter is built on first use in initView, when requireActivity can return
     * the host.
     */
    private val mPresenter  by lazy { PlatinumCardPresenter(requireActivity()) }  //初始化presenter


    override fun getLayoutId(): Int =R.layout.fragment_platinum_card

    override fun initView() {
        mPresenter.attachView(this)
    }
    private lateinit var adatper: VipAdapter
    private var dialog: VipDialog? = null
    override fun lazyLoad() {
        requireView().findViewById<TextView>(R.id.pay).onClick {
            startActivity<PayVipActivity>("type" to "2")
        }
        // The lambda reads xDialog when it is called, so the popup assigned just below is the one
        // it dismisses.
        dialog = VipDialog(activity!!){
            xDialog?.dismiss()
        }
        xDialog = XPopup.Builder(activity!!)
            .setPopupCallback(object : SimpleCallback() {

            })
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(dialog)

        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            GridLayoutManager(requireActivity(), 3)
        // The adapter wraps the same list instance that setData appends to.
        adatper = VipAdapter(list)
        adatper.addHeaderView(getHead())
        adatper.bindToRecyclerView(requireView().findViewById(R.id.rv))
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("type",3)
        mPresenter.getData("Api/User/member_privileges", params)
    }
    var ms: TextView? = null
    private fun getHead(): View {
        val head = View.inflate(requireActivity(), R.layout.head_vip2, null)
        ms = head.findViewById(R.id.ms)
        return head
    }
    private var xDialog : BasePopupView? = null
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
    var list = ArrayList<VipBean>()
    /**
     * list2, list3 and list4 are parallel and must each keep at least 13 entries, because setData
     * indexes 0 through 12.
     */
    var list2 = arrayListOf<String>(
        "身份展示",
        "发单免预支付",
        "发单屏蔽",
        "自定义发单",
        "匿名发单",
        "查看抢单达人",
        "关注无限制",
        "优先匹配",
        "专属客服",
        "浏览不限制",
        "更多达人抢单",
        "发单取消次数",
        "匹配顶级达人"
    )
    private var list3 = arrayListOf<String>(
        "专属标志彰显身份",
        "终身免预支付",
        "屏蔽聊过的人",
        "发单内容自定义",
        "发单隐藏身份",
        "查看抢单达人无限制",
        "关注名额无限制",
        "优先匹配优质达人",
        "客服全程跟进",
        "主页浏览次数不限",
        "名额20人",
        "7次",
        "匹配最优质达人"
    )
    private var list4 = arrayListOf<Int>(
        R.mipmap.vip_ico_right1platinum,
        R.mipmap.vip_ico_right2,
        R.mipmap.vip_ico_right3,
        R.mipmap.vip_ico_right4,
        R.mipmap.vip_ico_right5,
        R.mipmap.vip_ico_right6,
        R.mipmap.vip_ico_right7,
        R.mipmap.vip_ico_right8,
        R.mipmap.vip_ico_right9,
        R.mipmap.vip_ico_right10,
        R.mipmap.vip_ico_right11,
        R.mipmap.vip_ico_right12,
        R.mipmap.vip_ico_right13
    )
    var vipState2 = "0"
    /**
     * The state is always stored. The pay button is updated only while the fragment's view exists,
     * and a value of "3" hides it.
     */
    fun setVip(vipState: String){
        vipState2 = vipState
        if(view!=null){

            if (vipState2 == "3") {
            view?.findViewById<TextView>(R.id.pay)?.visibility = View.GONE

            }else{
                view?.findViewById<TextView>(R.id.pay)?.visibility = View.VISIBLE
            }

        }


    }



}
