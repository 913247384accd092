/*
 * Pairs a view fed either a String through setData or a UserSeachBean through setData2 with a
 * presenter offering two request methods, each taking a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.UserSeachBean
import com.lzy.okgo.model.HttpParams

interface Server2InfoContract {
    interface View : IBaseView {
        fun setData(info: String)
        fun setData2(info: UserSeachBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
    }
}
