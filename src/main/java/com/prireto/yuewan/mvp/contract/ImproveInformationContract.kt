/*
 * Pairs a view that receives either a LoginBean or an argument-free setError call with a presenter
 * whose getData takes a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.LoginBean
import com.lzy.okgo.model.HttpParams

interface ImproveInformationContract {

    interface View : IBaseView {
        fun setData(info: LoginBean)
        fun setError()
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
