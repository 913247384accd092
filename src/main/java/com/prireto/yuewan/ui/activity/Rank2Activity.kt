/*
 * Shows the user's member level. initData requests memberCenter with grade_type 2 through the
 * presenter. The presenter delivers a BankBean to setData, which fills the avatar, the current and
 * next grade, a progress bar and the first level rule. The presenter is attached at construction
 * and detached in onDestroy.
 */
package com.prireto.yuewan.ui.activity

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.bean.BankBean
import com.prireto.yuewan.mvp.contract.Rank2Contract
import com.prireto.yuewan.mvp.presenter.Rank2Presenter
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.XImage
import com.lzy.okgo.model.HttpParams
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick

class Rank2Activity : BaseActivity(), Rank2Contract.View {

    private val mPresenter by lazy { Rank2Presenter(this) }

    init {
        mPresenter.attachView(this)
    }

    override fun start() {
    }

    override fun layoutId() = R.layout.activity_rank2

    override fun setData(info: BankBean) {
        XImage.headImage(find(R.id.head), info.photo_path, 1)
        val listRule = info.rule
        find<TextView>(R.id.rank).text = info.lv_grade
        find<TextView>(R.id.vip1).text = info.lv_grade
        find<TextView>(R.id.vip2).text = info.next_vip
        // percent is assigned directly as the bar's progress, with no scaling here.
        find<ProgressBar>(R.id.progress_bar_h).progress = info.percent
        // With next_vip "V3" and difference 50, this builds "距离V3还差50经验值".
        find<TextView>(R.id.desc).text = "距离" + info.next_vip + "还差" + info.difference + "经验值"

        // Only the first rule is shown. With an empty list, the comment and num views keep
        // whatever text they already had.
        if (listRule.isNotEmpty()) {
            find<TextView>(R.id.comment).text = listRule[0].rule_name
            find<TextView>(R.id.num).text = listRule[0].rule_con
        }

    }

    override fun initView() {

        find<TextView>(R.id.tv_title).text = "我的等级"
        find<ImageView>(R.id.iv_left).onClick {
            finish()
        }

    }

    override fun initData() {

        val params = HttpParams()
        params.put("token", LoginUtils.getUser()?.token)
        params.put("grade_type", 2)
        mPresenter.getData("Api/User/memberCenter", params)

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
