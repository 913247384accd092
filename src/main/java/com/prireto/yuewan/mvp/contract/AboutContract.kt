/*
 * Pairs a view and a presenter interface, and IPresenter<View> binds the presenter to exactly this
 * View type.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.lzy.okgo.model.HttpParams

interface AboutContract{
    interface View: IBaseView{
        fun setData(info:String)
    }
    interface Presenter:IPresenter<View> {
        /**
         * The request target comes in as a URL string, and its query or form values come in as
         * OkGo HttpParams.
         */
        fun getData(url:String,params:HttpParams)
    }
}
