/*
 * Declares one request method on the presenter and one String setter on the view, tied together
 * through IPresenter<View>.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.lzy.okgo.model.HttpParams

interface ApproveContract{
    interface View: IBaseView{
        fun setData(info:String)
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String,params: HttpParams)
    }
}
