/*
 * Pairs a view taking an OrderDetail or a String through overloaded setData with a presenter
 * offering two request methods on a URL and OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.OrderDetail
import com.lzy.okgo.model.HttpParams

interface OrderDetailContract {
    interface View : IBaseView {
        /**
         * The compiler chooses between the two setData overloads from the declared argument type.
         */
        fun  setData (info: OrderDetail)
        fun  setData (info: String)
    }

    interface Presenter : IPresenter<View> {
        fun getData(
            url: String,
            params: HttpParams)
        fun getData2(
            url: String,
            params: HttpParams)
    }
}
