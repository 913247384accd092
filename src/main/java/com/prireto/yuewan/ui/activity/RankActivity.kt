/*
 * Shows the signed-in user's membership level screen. initData sends the user's token with
 * grade_type 1 to the member center endpoint through the presenter. setData, the contract's View
 * callback, fills in the avatar, the current and next level labels, the progress bar and two rule
 * rows from a BankBean.
 */
package com.prireto.yuewan.ui.activity

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.BankBean
import com.prireto.yuewan.mvp.contract.RankContract
import com.prireto.yuewan.mvp.presenter.RankPresenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.XImage
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_rank.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class RankActivity : BaseActivity(), RankContract.View {

    private val mPresenter: RankPresenter by lazy {
        RankPresenter(this)
    }

    init {
        // Reading mPresenter here builds the lazy presenter during construction, before any
        // lifecycle callback, so it is attached before initData uses it.
        mPresenter.attachView(this)
    }

    override fun setData(info: BankBean) {
        info.apply {
            XImage.headImage(head, photo_path, 1)
            rank.text = lv_grade
            vip1.text = lv_grade
            vip2.text = next_vip
            progress_bar_h.progress = percent
            // For example, next_vip "VIP2" and difference 50 give "距离VIP2还差50经验值".
            desc.text = "距离" + next_vip + "还差" + difference + "经验值"
            // Both rule rows need two entries, so with fewer rules those labels keep their layout
            // text while the fields above are already set.
            if (rule.size < 2) return
            comment.text = rule[0].rule_name
            num.text = rule[0].rule_con
            num2.text = rule[1].rule_con
            order.text = rule[1].rule_name
        }
    }


    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "我的等级"
    }

    override fun initData() {
        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("grade_type", 1)
        mPresenter.getData("Api/User/memberCenter", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun layoutId(): Int {
        return R.layout.activity_rank
    }

    override fun start() {
    }
}
