/*
 * Declares a contract whose view has separately named callbacks for an OtherInfoBean and a String,
 * and whose presenter has two request methods taking a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.OtherInfoBean
import com.lzy.okgo.model.HttpParams

interface OtherInfoContract {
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
