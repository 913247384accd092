/*
 * Pairs a view and a presenter, with one request method on the presenter and a view setter that
 * takes a CreditBean.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.CreditBean
import com.lzy.okgo.model.HttpParams

interface CreditScoreContract{
    interface View: IBaseView{
        fun setData(info:CreditBean)
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String,params:HttpParams)
    }
}
