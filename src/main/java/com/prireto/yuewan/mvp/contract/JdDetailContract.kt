/*
 * Pairs a view that receives a JDBean list with a presenter whose getData takes a request URL and
 * HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.JDBean
import com.lzy.okgo.model.HttpParams

interface JdDetailContract {

    interface View : IBaseView {
        fun setData(info: ArrayList<JDBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
