/*
 * Describes a contract whose view receives either an OrderDetail or a String and whose presenter
 * exposes two URL-plus-HttpParams request methods.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.OrderDetail
import com.lzy.okgo.model.HttpParams

interface OrderDetail2Contract {
    interface View : IBaseView {
        /**
         * Both setData overloads have the same name, and the call resolves by type: an OrderDetail
         * argument selects this one, a String selects the next.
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
