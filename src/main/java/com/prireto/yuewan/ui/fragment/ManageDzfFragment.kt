/*
 * Reuses ManageAllFragment's list, paging and order actions. It overrides only the status it sends
 * (5) and the four hooks, so that ManageDzfPresenter, attached under ManageDzfContract, does the
 * fetching and the actions.
 */
package com.prireto.yuewan.ui.fragment

import com.prireto.yuewan.mvp.contract.ManageDzfContract
import com.prireto.yuewan.mvp.presenter.ManageDzfPresenter
import com.lzy.okgo.model.HttpParams

/**
 * 待确认: provider orders (type 1) awaiting confirmation (status 5), listed as ManageAllFragment lists them.
 */
class ManageDzfFragment : ManageAllFragment(), ManageDzfContract.View {

    private val mPresenter by lazy { ManageDzfPresenter(requireActivity()) }
    override val status = 5
    override fun attach() = mPresenter.attachView(this)
    override fun fetch(params: HttpParams) = mPresenter.getData("Api/Order/getMyOrder", params)
    override fun act(url: String, params: HttpParams) = mPresenter.getData2(url, params)
    override fun detach() = mPresenter.detachView()
}
