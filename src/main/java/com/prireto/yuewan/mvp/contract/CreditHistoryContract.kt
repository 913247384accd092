/*
 * Pairs a view and a presenter, and the view receives a java.util.ArrayList of CreditJLBrsn.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.CreditJLBrsn
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface CreditHistoryContract{
    interface View: IBaseView{
        /**
         * Implementations must take ArrayList here, not List, for the override to match.
         */
        fun setData(info:ArrayList<CreditJLBrsn>)
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String,params:HttpParams)
    }
}
