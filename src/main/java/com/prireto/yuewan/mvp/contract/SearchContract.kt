/*
 * Pairs a view that receives one UserSeachBean with a presenter whose getData takes a request URL
 * plus OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.UserSeachBean
import com.lzy.okgo.model.HttpParams

interface SearchContract {
    interface View : IBaseView {
        fun setData(info: UserSeachBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
