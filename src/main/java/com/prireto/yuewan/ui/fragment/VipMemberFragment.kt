/*
 * Shows VIP privileges in a three-column grid under a header, and opens a purchase dialog from the
 * pay button. lazyLoad builds the dialog, adapter and grid, then asks the presenter for privilege
 * data. The presenter answers through setData, which fills the shared list from three parallel
 * lists and hands it to the adapter. The presenter is attached in initView and detached in
 * onDestroy.
 */
package com.prireto.yuewan.ui.fragment

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.prireto.yuewan.R
import com.prireto.yuewan.adapter.VipAdapter
import com.prireto.yuewan.base.BaseFragment
import com.prireto.yuewan.bean.VipBean
import com.prireto.yuewan.bean.VipBean2
import com.prireto.yuewan.mvp.contract.VipMemberContract
import com.prireto.yuewan.mvp.presenter.VipMemberPresenter
import com.prireto.yuewan.ui.activity.PayActivity
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.VipDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.fragment_vip_member.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class VipMemberFragment : BaseFragment(), VipMemberContract.View {
    private val mPresenter: VipMemberPresenter by lazy { VipMemberPresenter(requireActivity()) }
    var list: ArrayList<VipBean> = ArrayList()
    /**
     * list2, list3 and list4 are parallel: setData reads all three at indices 0..12, so each must
     * keep 13 entries in matching order.
     */
    var list2: ArrayList<String> = arrayListOf(
        "身份展示", "发单免预支付", "发单屏蔽", "自定义发单", "匿名发单", "查看抢单达人", "关注无限制", "优先匹配", "专属客服", "浏览不限制", "更多达人抢单"
        , "发单取消次数", "匹配顶级达人"
    )
    private val list3: ArrayList<String> = arrayListOf(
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
    private val list4: ArrayList<Int> = arrayListOf(
        R.mipmap.vip_ico_right1vip, R.mipmap.vip_ico_right2, R.mipmap.vip_ico_right3, R.mipmap.vip_ico_right4, R.mipmap.vip_ico_right5,
        R.mipmap.vip_ico_right6, R.mipmap.vip_ico_right7, R.mipmap.vip_ico_right8, R.mipmap.vip_ico_right9,
        R.mipmap.vip_ico_right10, R.mipmap.vip_ico_right11, R.mipmap.vip_ico_right12, R.mipmap.vip_ico_right13
    )

    /**
     * Appends without clearing list, so each further call adds another 13 items.
     */
    override fun setData(info: VipBean2) {
        for (value in 0..12) {
            // Indices 10 and 11 take their text from the server values order_grabbing and
            // cancel_order; every other index uses the fixed text in list3.
            if (value == 10) {
                list.add(VipBean(list4[value], "名额" + info.order_grabbing + "人", list2[value]))
            } else
                if (value == 11) {
                    list.add(VipBean(list4[value], "${info.cancel_order}次", list2[value]))
                } else {
                    list.add(VipBean(list4[value], list3[value], list2[value]))
                }
        }
        // adatper is lateinit and assigned in lazyLoad, so this call needs lazyLoad to have run
        // first.
        adatper.setNewData(list)
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun lazyLoad() {
        pay.onClick {
            xDialog?.show()
        }
        // The dialog must exist before XPopup wraps it with asCustom below; its callback closes
        // the popup and opens PayActivity.
        dialog = VipDialog(activity!!) {
            xDialog?.dismiss()
            // Passes type "0" and the value handed to the callback as the "bean" extra.
            AnkoInternals.internalStartActivity(requireActivity(), PayActivity::class.java, arrayOf("type" to "0", "bean" to it))
        }
        xDialog =
            XPopup.Builder(activity!!).setPopupCallback(object : SimpleCallback() {}).hasShadowBg(true).moveUpToKeyboard(true).asCustom(dialog)

        rv.layoutManager = GridLayoutManager(requireActivity(), 3)
        adatper = VipAdapter(list)
        // The header is added before binding, so it sits above the grid items.
        adatper.addHeaderView(getHead())
        adatper.bindToRecyclerView(rv)
        val params = HttpParams()
        // The token is null when LoginUtils has no user.
        params.put("token", LoginUtils.getUser()?.token)
        params.put("type", 1)
        mPresenter.getData("Api/User/member_privileges", params)
    }

    private fun getHead(): View = View.inflate(requireActivity(), R.layout.head_vip, null)
    private lateinit var adatper: VipAdapter
    private lateinit var dialog: VipDialog
    private var xDialog: BasePopupView? = null

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_vip_member
    }


}
