/*
 * Pairs a view and a presenter with three request methods, and the view takes a ServiceInfoBean in
 * setData and Strings in setData2 and setData3.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.ServiceInfoBean
import com.lzy.okgo.model.HttpParams

interface EditServerContract{
    interface View: IBaseView{
        /**
         * Only this setter takes a parsed bean, while the other two take raw text.
         */
        fun setData(info: ServiceInfoBean)
        fun setData2(info:String)
        fun setData3(info:String)
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String,params:HttpParams)
        fun getData2(url:String,params:HttpParams)
        fun getData3(url:String,params:HttpParams)
    }
}
