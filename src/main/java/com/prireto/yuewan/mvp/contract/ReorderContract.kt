/*
 * Defines a view with setData overloads on TimeCheckBean and String, and a presenter with two
 * request methods, each taking a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.TimeCheckBean
import com.lzy.okgo.model.HttpParams

interface ReorderContract {
    interface View : IBaseView {
        /**
         * Overloaded by type with the String version below, so implementers must override both.
         */
        fun  setData (info: TimeCheckBean)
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
