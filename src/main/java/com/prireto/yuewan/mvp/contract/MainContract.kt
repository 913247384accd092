/*
 * Declares three presenter fetches, each taking a URL and HttpParams, and a view with callbacks
 * for a CityBean, a MessageBean and a String.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.CityBean
import com.prireto.yuewan.bean.MessageBean
import com.lzy.okgo.model.HttpParams

interface MainContract {

    interface View : IBaseView {
        fun setData(info: CityBean)
        fun setData2(info: MessageBean)
        /**
         * Overloads setData by parameter type, so a String argument reaches this version and a
         * CityBean reaches the other.
         */
        fun setData(info:String)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
        fun getData3(url: String, params: HttpParams)
    }
}
