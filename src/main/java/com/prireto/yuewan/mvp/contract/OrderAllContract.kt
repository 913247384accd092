/*
 * Defines a view and presenter contract. The presenter has two request methods, each taking a URL
 * and OkGo HttpParams, and the view has two setData overloads.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.MyOrderBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface OrderAllContract {
    interface View : IBaseView {
        /**
         * This overloads setData with the String version below. Kotlin picks the overload from the
         * argument's static type, and an implementing view must override both.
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
