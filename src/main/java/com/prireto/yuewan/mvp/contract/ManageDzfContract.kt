/*
 * Declares a view with setData overloaded for a MyOrderBean list and a String, and a presenter
 * offering two URL-and-HttpParams fetches.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.MyOrderBean
import com.lzy.okgo.model.HttpParams

interface ManageDzfContract {

    interface View : IBaseView {
        fun setData(info: ArrayList<MyOrderBean>)
        fun setData(info: String)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
    }
}
