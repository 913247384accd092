/*
 * Pairs a view and a presenter interface, with one request method on the presenter and a view
 * setter that takes a MyInfoBean.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.MyInfoBean
import com.lzy.okgo.model.HttpParams

interface AccountContract{
    interface View: IBaseView{
        fun setData(info:MyInfoBean)
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String,params: HttpParams)

    }
}
