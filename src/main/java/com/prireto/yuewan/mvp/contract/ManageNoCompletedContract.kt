/*
 * Pairs a presenter that has two fetches taking a URL and OkGo HttpParams with a view whose two
 * setData overloads take a MyOrderBean list or a String.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.MyOrderBean
import com.lzy.okgo.model.HttpParams

interface ManageNoCompletedContract {

    interface View : IBaseView {
        fun setData(info: ArrayList<MyOrderBean>)
        fun setData(info: String)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
    }
}
