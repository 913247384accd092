/*
 * Shows the activity_successful layout and ties a SuccessfulPresenter to the activity's lifecycle;
 * every view callback, including setData, is empty, so data the presenter delivers is ignored.
 */
package com.prireto.yuewan.ui.activity

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.SuccessfulContract
import com.prireto.yuewan.mvp.presenter.SuccessfulPresenter

class SuccessfulActivity : BaseActivity(), SuccessfulContract.View {
    private val mPresenter: SuccessfulPresenter by lazy { SuccessfulPresenter(this) }

    /**
     * Runs at construction, so the lazy presenter is created and attached before any lifecycle
     * callback; onDestroy detaches it.
     */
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

    override fun layoutId(): Int = R.layout.activity_successful
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
    
}
