/*
 * Declares the view and presenter pair for HotBean data: the presenter takes a URL and HttpParams,
 * and the view receives a HotBean.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.HotBean
import com.lzy.okgo.model.HttpParams

interface HeatContract {

    interface View : IBaseView {
        fun setData(info: HotBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
