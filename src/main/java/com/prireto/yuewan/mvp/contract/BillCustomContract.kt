/*
 * Has the same member shapes as BillContract, but as separate interfaces, so a class that
 * implements one does not satisfy the other.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.SucceedBean
import com.prireto.yuewan.bean.TimeCheckBean
import com.lzy.okgo.model.HttpParams

interface BillCustomContract{
    interface View: IBaseView{
        fun setData(info: SucceedBean)
        fun setData2(info: TimeCheckBean)
        /**
         * It carries no argument, so no failure detail reaches the view.
         */
        fun setError()
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String,params: HttpParams)
        fun getData2(url:String,params: HttpParams)
    }
}
