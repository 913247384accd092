/*
 * Pairs a view and a presenter with two request methods, getData and getData2, and both take a URL
 * and OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.lzy.okgo.model.HttpParams

interface AmendPayContract{
    interface View: IBaseView{
        fun setData(info:String)
        fun setData2(info:String)
        /**
         * It takes no argument, so an implementing view gets no error detail through this call.
         */
        fun setError()
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String, params: HttpParams)
        fun getData2(url:String, params: HttpParams)
    }
}
