/*
 * Pairs a view that receives an InvitationBean list with a presenter typed to that view, which
 * fetches by URL and OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.InvitationBean
import com.lzy.okgo.model.HttpParams

interface MyVipContract {

    interface View : IBaseView {
        fun setData(info: ArrayList<InvitationBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
