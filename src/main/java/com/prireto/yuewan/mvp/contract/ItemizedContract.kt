/*
 * Pairs a view that receives an AccountDetailBean list with a presenter typed to that view, which
 * fetches by URL and OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.AccountDetailBean
import com.lzy.okgo.model.HttpParams

interface ItemizedContract {

    interface View : IBaseView {
        fun setData(info: ArrayList<AccountDetailBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
