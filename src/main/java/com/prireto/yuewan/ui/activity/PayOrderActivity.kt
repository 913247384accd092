/*
 * Sets up the pay-order screen with its layout and a presenter that is attached on construction
 * and detached in onDestroy. Every view callback here, including the string result, does nothing.
 */
package com.prireto.yuewan.ui.activity

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.PayOrderContract
import com.prireto.yuewan.mvp.presenter.PayOrderPresenter

class PayOrderActivity : BaseActivity(),PayOrderContract.View {
    private val mPresenter by lazy{
        PayOrderPresenter(this)
    }
    init {
        mPresenter.attachView(this)
    }

    override fun setData(info: String) {
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun start() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_pay_order
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
