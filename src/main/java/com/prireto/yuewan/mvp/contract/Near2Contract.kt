/*
 * Pairs two presenter fetches, each taking a URL and OkGo HttpParams, with two separately named
 * view callbacks that both receive a plain String.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.lzy.okgo.model.HttpParams

interface Near2Contract {

    interface View : IBaseView {
        fun setData(info: String)
        fun setData2(info: String)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
    }
}
