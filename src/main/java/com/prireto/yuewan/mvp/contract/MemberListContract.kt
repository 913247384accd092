/*
 * Pairs a view that receives a MemberBean list with a presenter typed to that view, which fetches
 * by URL and OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.MemberBean
import com.lzy.okgo.model.HttpParams

interface MemberListContract {

    interface View : IBaseView {
        fun setData(info: ArrayList<MemberBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
