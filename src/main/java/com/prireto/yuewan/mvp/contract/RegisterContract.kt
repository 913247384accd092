/*
 * Declares a view with two String callbacks and an argument-less setError, and a presenter with
 * two request methods on a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.lzy.okgo.model.HttpParams

interface RegisterContract {
    interface View: IBaseView{
        fun setData(info:String)
        /**
         * This must carry a distinct name because it has the same String signature as setData,
         * which would rule out an overload.
         */
        fun setData2(info:String)
        fun setError()
    }
    interface Presenter: IPresenter<View>{
        fun getData(url:String,params: HttpParams)
        fun getData2(url:String,params: HttpParams)
    }
}
