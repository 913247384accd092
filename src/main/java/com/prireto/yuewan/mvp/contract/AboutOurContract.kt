/*
 * Pairs a view and a presenter interface, and the view here receives a parsed UpdateBean rather
 * than raw text.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.UpdateBean
import com.lzy.okgo.model.HttpParams

interface AboutOurContract{
    interface View: IBaseView{
        fun setData(info:UpdateBean)
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String, params: HttpParams)
    }
}
