/*
 * Pairs a view and a presenter with two request methods, and the view has two String setters and
 * an argument-free error callback.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.lzy.okgo.model.HttpParams

interface ForgetPwdContract{
    interface View:IBaseView{
        fun setData(info:String)
        fun setData2(info:String)
        /**
         * It has no parameter, so the view cannot tell which of the two requests failed.
         */
        fun setError()
    }
    interface Presenter:IPresenter<View>{
        fun getData(url:String, params: HttpParams)
        fun getData2(url:String, params: HttpParams)
    }
}
