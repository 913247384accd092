/*
 * Pairs a view that takes a String or an argument-less setError call with a presenter that has one
 * URL-and-HttpParams request method.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.lzy.okgo.model.HttpParams

interface ReleaseDynamicContract {
    interface View: IBaseView{
        fun setData(info:String)
        fun setError()
    }
    interface Presenter: IPresenter<View>{
        fun getData(url:String,params: HttpParams)
    }
}
