/*
 * Pairs a view and a presenter with two request methods, and the view takes a SucceedBean in
 * setData and a TimeCheckBean in setData2.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.SucceedBean
import com.prireto.yuewan.bean.TimeCheckBean
import com.lzy.okgo.model.HttpParams

interface BillContract{
    interface View: IBaseView{
        fun setData(info: SucceedBean)
        fun setData2(info: TimeCheckBean)
        /**
         * It takes no argument, so the view cannot tell which request failed or why.
         */
        fun setError()
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String,params: HttpParams)
        fun getData2(url:String,params: HttpParams)
    }
}
