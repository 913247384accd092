/*
 * Holds the contract-extension screen: it wires its presenter, attaching it in init and detaching
 * it in onDestroy, and inflates activity_contract_extension, while setData and the setup hooks
 * have empty bodies.
 */
package com.prireto.yuewan.ui.activity

import com.prireto.yuewan.R
import com.prireto.yuewan.base.BaseActivity
import com.prireto.yuewan.mvp.contract.ContractExtensionContract
import com.prireto.yuewan.mvp.presenter.ContractExtensionPresenter

class ContractExtensionActivity : BaseActivity(), ContractExtensionContract.View {
    private val mPresenter by lazy { ContractExtensionPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    /**
     * Any String the presenter passes in is ignored.
     */
    override fun setData(info: String) {

    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun start() {

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun layoutId(): Int {
        return R.layout.activity_contract_extension
    }
}
