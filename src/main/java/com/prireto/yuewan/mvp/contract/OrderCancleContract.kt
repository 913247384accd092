/*
 * Groups a view with two setData overloads and a presenter with two request methods, each taking a
 * URL and OkGo HttpParams, inside one outer interface.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.MyOrderBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface OrderCancleContract {
    interface View : IBaseView {
        /**
         * This shares its name with the String overload below. Both parameter types are non-null,
         * so Kotlin callers can never pass null to either.
         */
        fun  setData (info:ArrayList<MyOrderBean>)
        fun  setData (info:String)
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
