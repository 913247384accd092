/*
 * Pairs a view receiving an OtherInfoBean through setData and a String through setData2 with a
 * presenter exposing two URL-and-HttpParams methods.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.OtherInfoBean
import com.lzy.okgo.model.HttpParams

interface OtherInfo2Contract {
    interface View : IBaseView {
        fun  setData (info: OtherInfoBean)
        fun  setData2 (info: String)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String,
                    params: HttpParams)
        fun getData2(url: String,
                    params: HttpParams)
    }
}
