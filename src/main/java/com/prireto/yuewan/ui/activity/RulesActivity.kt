/*
 * Shows a fixed rules screen whose only interaction is the back arrow, which closes it. The
 * presenter is attached during construction and detached in onDestroy, but no request is made
 * here, so the empty start, setData and initData leave the screen as laid out.
 */
package com.prireto.yuewan.ui.activity

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.RulesContract
import com.prireto.yuewan.mvp.presenter.RulesPresenter
import kotlinx.android.synthetic.main.activity_rules.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class RulesActivity : BaseActivity(), RulesContract.View {
    private val mPresenter: RulesPresenter by lazy {
        RulesPresenter(this)
    }


    override fun start() {

    }

    override fun setData(info: String) {

    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "使用规则"
    }

    init {
        mPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun initData() {
    }

    override fun layoutId() = R.layout.activity_rules

}
