/*
 * Defines a view and presenter contract. The view's two callbacks have different names, setData
 * and setData2, so neither is an overload of the other.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.Order
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface OrderMessageContract {
    interface View : IBaseView {
        /**
         * Takes a non-null ArrayList of the project's Order bean. String results go through
         * setData2 instead.
         */
        fun  setData (info: ArrayList<Order>)
        fun  setData2 (info: String)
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
