/*
 * Pairs a view that receives a PZBean with a presenter typed to that view, which fetches by URL
 * and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.PZBean
import com.lzy.okgo.model.HttpParams

interface JoinServiceContract {

    interface View : IBaseView {
        fun setData(info: PZBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
