/*
 * Pairs a view that is given a MyInfoBean with a presenter whose single getData takes a request
 * URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.MyInfoBean
import com.lzy.okgo.model.HttpParams

interface MyInfoContract {

    interface View : IBaseView {
        fun setData(info: MyInfoBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
