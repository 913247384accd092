/*
 * Holds a minimal contract: the view takes one String and the presenter has one request method on
 * a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.lzy.okgo.model.HttpParams

interface OrderManagementContract {
    interface View : IBaseView {
        fun  setData (info:String)
    }

    interface Presenter : IPresenter<View> {
        fun getData(
            url: String,
            params: HttpParams)
    }
}
