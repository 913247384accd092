/*
 * Pairs a view and a presenter with two request methods, and the view takes a String in setData
 * and an AuthenBean in setData2.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.AuthenBean
import com.lzy.okgo.model.HttpParams

interface AuthenticationContract{
    interface View: IBaseView{
        fun setData(info:String)
        fun setData2(info: AuthenBean)
        /**
         * It has no parameter, so the view must handle failure without any message or code.
         */
        fun setError()
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String,params: HttpParams)
        fun getData2(url:String,params: HttpParams)
    }
}
