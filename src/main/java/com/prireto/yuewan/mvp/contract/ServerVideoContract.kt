/*
 * Pairs a view fed a String through setData or a UserSeachBean through setData2 with a presenter
 * whose two request methods each take a URL and OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.UserSeachBean
import com.lzy.okgo.model.HttpParams

interface ServerVideoContract {
    interface View : IBaseView {
        fun setData(info: String)
        fun setData2(info: UserSeachBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
    }
}
