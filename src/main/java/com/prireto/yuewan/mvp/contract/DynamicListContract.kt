/*
 * Pairs a view and a presenter with four request methods, and the view has String setters setData,
 * setData3 and setData4, plus a setData overload for a list of DynamicBean.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.DynamicBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface DynamicListContract{
    interface View: IBaseView{
        fun setData(info:String)
        fun setData3(info: String)
        fun setData4(info: String)
        /**
         * This shares its name with the String setData above, and a call resolves to one or the
         * other by argument type.
         */
        fun setData(info: ArrayList<DynamicBean>)
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String,params:HttpParams)
        fun getData2(url:String,params:HttpParams)
        fun getData3(url:String,params:HttpParams)
        fun getData4(url:String,params:HttpParams)
    }
}
