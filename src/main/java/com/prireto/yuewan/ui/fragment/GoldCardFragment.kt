/*
 * Shows the gold-card membership privileges as a three-column grid under a header message, plus a
 * pay button that opens PayVipActivity with type "1". lazyLoad wires the button, builds the popup,
 * creates the adapter and then requests member_privileges with type 2. The results come back
 * through setData, which turns them into rows for the adapter. The pay button is hidden when
 * vipState2 is "2" or "3". lazyLoad applies this rule, and setVip applies it again if the view
 * already exists.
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
import com.prireto.yuewan.mvp.contract.GoldCardContract
import com.prireto.yuewan.mvp.presenter.GoldCardPresenter
import com.prireto.yuewan.ui.activity.PayVipActivity
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.VipDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.model.HttpParams

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Description:     金卡会员权益Fragment
 *
 */
class GoldCardFragment : BaseFragment(), GoldCardContract.View {
    private var dialog: VipDialog? = null
    private var xDialog: BasePopupView? = null
    var ms: TextView? = null

    private val mPresenter: GoldCardPresenter by lazy {
        GoldCardPresenter(requireActivity())
    }
    var list: ArrayList<VipBean> = arrayListOf()
    private lateinit var adatper: VipAdapter
    /**
     * list2 holds titles, list3 holds descriptions and list4 holds icons. The three are parallel
     * lists of 13 entries each and are read by the same index in setData.
     */
    var list2: ArrayList<String> = arrayListOf(
        "身份展示", "发单免预支付", "发单屏蔽", "自定义发单", "匿名发单", "查看抢单达人",
        "关注无限制", "优先匹配", "专属客服", "浏览不限制", "更多达人抢单", "发单取消次数", "匹配顶级达人"
    )
    private var list3: ArrayList<String> = arrayListOf(
        "专属标志彰显身份", "终身免预支付", "屏蔽聊过的人",
        "发单内容自定义", "发单隐藏身份", "查看抢单达人无限制", "关注名额无限制", "优先匹配优质达人",
        "客服全程跟进", "主页浏览次数不限", "名额20人", "7次", "匹配最优质达人"
    )
    private var list4 = arrayListOf(
        R.mipmap.vip_ico_right1gold,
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

    // "2" and "3" hide the pay button
    var vipState2: String = "0"

    /**
     * Appends one VipBean per index 0..12. Index 10 takes its description from the server, so
     * order_grabbing 20 gives "名额20人". Index 11 does the same, so cancel_order 7 gives "7次". All
     * other indices use the fixed list3 text.
     */
    override fun setData(info: VipBean2) {
        // ms is assigned only when getHead inflates the header, so the safe call does nothing
        // before that.
        ms?.text = info.msg
        for (index in 0..12) {
            if (index == 10) {
                list.add(VipBean(list4[index], "名额${info.order_grabbing}人", list2[index]))
            } else if (index == 11) {
                list.add(VipBean(list4[index], "${info.cancel_order}次", list2[index]))
            } else {
                list.add(VipBean(list4[index], list3[index], list2[index]))
            }
        }
        // adatper is lateinit and assigned in lazyLoad, so this line throws if setData runs before
        // lazyLoad.
        adatper.setNewData(list)
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun lazyLoad() {
        requireView().findViewById<TextView>(R.id.pay).onClick {
            AnkoInternals.internalStartActivity(requireActivity(), PayVipActivity::class.java, arrayOf("type" to "1"))
        }
        // The lambda reads xDialog when it is invoked, not now, so it sees the popup assigned
        // below.
        dialog = VipDialog(activity!!) { xDialog?.dismiss() }
        // Applies any state that setVip stored before the view existed.
        when (vipState2) {
            "3" -> requireView().findViewById<TextView>(R.id.pay).visibility = View.GONE
            "2" -> requireView().findViewById<TextView>(R.id.pay).visibility = View.GONE
            else -> requireView().findViewById<TextView>(R.id.pay).visibility = View.VISIBLE
        }
        xDialog = XPopup.Builder(activity!!)
            .setPopupCallback(object : SimpleCallback() {})
            .hasShadowBg(true)
            .moveUpToKeyboard(true)
            .asCustom(dialog)
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            GridLayoutManager(requireActivity(), 3)
        // The adapter shares the same list instance that setData later fills.
        adatper = VipAdapter(list)
        adatper.addHeaderView(getHead())
        adatper.bindToRecyclerView(requireView().findViewById(R.id.rv))
        var params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("type", 2)
        // The request is sent last, so the adapter and header already exist when setData runs.
        mPresenter.getData("Api/User/member_privileges", params)
    }

    private fun getHead(): View {
        val inflate = View.inflate(requireActivity(), R.layout.head_vip3, null)
        ms = inflate.findViewById(R.id.ms)
        return inflate
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_gold_card
    }

    /**
     * Always stores the state. If the view does not exist yet, lazyLoad applies it later.
     */
    fun setVip(vipState: String) {
        vipState2 = vipState
        if (view?.findViewById<TextView>(R.id.pay) != null) {
            when (vipState2) {
                "3" -> requireView().findViewById<TextView>(R.id.pay).visibility = View.GONE
                "2" -> requireView().findViewById<TextView>(R.id.pay).visibility = View.GONE
                else -> requireView().findViewById<TextView>(R.id.pay).visibility = View.VISIBLE
            }
        }
    }
}
