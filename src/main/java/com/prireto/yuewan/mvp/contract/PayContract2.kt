/*
 * Declares a view that takes a PayInfo3Bean or a String through overloaded setData, and a
 * presenter with two request methods on a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.PayInfo3Bean
import com.lzy.okgo.model.HttpParams

interface PayContract2 {
    interface View : IBaseView {
        fun  setData (info: PayInfo3Bean)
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
