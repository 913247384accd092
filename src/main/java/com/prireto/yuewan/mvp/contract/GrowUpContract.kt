/*
 * Pairs a view that receives a ServerBean with a presenter typed to that view, whose getData takes
 * a URL and OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.ServerBean
import com.lzy.okgo.model.HttpParams

interface GrowUpContract {

    interface View : IBaseView {
        fun setData(info: ServerBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
