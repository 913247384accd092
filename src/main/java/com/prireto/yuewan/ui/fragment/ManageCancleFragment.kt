/*
 * Reuses ManageAllFragment's list, paging and order actions. It overrides only the status it sends
 * (3) and the four hooks, so that ManageCanclePresenter, attached under ManageCancleContract, does
 * the fetching and the actions.
 */
package com.prireto.yuewan.ui.fragment

import com.prireto.yuewan.mvp.contract.ManageCancleContract
import com.prireto.yuewan.mvp.presenter.ManageCanclePresenter
import com.lzy.okgo.model.HttpParams

/**
 * 已取消: provider orders (type 1) cancelled (status 3), listed as ManageAllFragment lists them.
 */
class ManageCancleFragment : ManageAllFragment(), ManageCancleContract.View {

    private val mPresenter by lazy { ManageCanclePresenter(requireActivity()) }
    override val status = 3
    override fun attach() = mPresenter.attachView(this)
    override fun fetch(params: HttpParams) = mPresenter.getData("Api/Order/getMyOrder", params)
    override fun act(url: String, params: HttpParams) = mPresenter.getData2(url, params)
    override fun detach() = mPresenter.detachView()
}
