/*
 * Pairs a view and a presenter with two request methods, and the view takes a String in setData
 * and a ChangeBean in setData2.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.ChangeBean
import com.lzy.okgo.model.HttpParams

interface ChangeOrderContract{
    interface View: IBaseView{
        fun setData(info:String)
        /**
         * This takes a parsed ChangeBean, while setData above takes raw text.
         */
        fun setData2(info: ChangeBean)
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String, params: HttpParams)
        fun getData2(url:String, params: HttpParams)
    }
}
