/*
 * Pairs a view that receives one WebBean with a presenter, typed to that view, whose getData takes
 * a URL plus OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.WebBean
import com.lzy.okgo.model.HttpParams

interface WebContract {
    interface View : IBaseView {
        fun setData(info: WebBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
