/*
 * Declares a contract whose view has setData overloads for a RechargingBean and a String and a
 * setData2 for Params, and whose presenter has three request methods on a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.Params
import com.prireto.yuewan.bean.RechargingBean
import com.lzy.okgo.model.HttpParams

interface RechargingContract {
    interface View : IBaseView {
        fun  setData (info: RechargingBean)
        /**
         * Params here is the project's bean type imported from com.prireto.yuewan.bean. It is a
         * different type from OkGo's HttpParams used by the presenter.
         */
        fun  setData2 (info: Params)
        fun  setData (info: String)

    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String,
                    params: HttpParams)
        fun getData2(url: String,
                     params: HttpParams)
        fun getData3(url: String,
                     params: HttpParams)

    }
}
