/*
 * Pairs a view and a presenter: one request method takes a URL and HttpParams, and one setData
 * takes a String.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.lzy.okgo.model.HttpParams

interface AmendPwdContract{
    interface View: IBaseView{
        fun setData(info:String)
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String,params: HttpParams)
    }
}
