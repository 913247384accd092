/*
 * Holds a minimal contract: the view takes a single String, and the presenter has one request
 * method taking a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.lzy.okgo.model.HttpParams

interface PayOrderContract {
    interface View : IBaseView {
        fun  setData (info:String)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String,
                    params: HttpParams)
    }
}
