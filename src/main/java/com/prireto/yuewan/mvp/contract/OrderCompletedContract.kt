/*
 * Declares the view callbacks and presenter request methods for one screen. Every presenter method
 * takes a URL string together with OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.MyOrderBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface OrderCompletedContract {
    interface View : IBaseView {
        /**
         * This is overloaded by parameter type with setData(String). Implementers override both,
         * and the compiler resolves each call by its argument type.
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
