/*
 * Pairs a view and a presenter with three request methods, and the view takes a String, a
 * DynamicBean list or, through setData3, another String.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.DynamicBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface FollowDynamicContract{
    interface View: IBaseView{
        fun setData(info:String)
        /**
         * This overloads setData by parameter type, so passing a String selects the one above
         * instead.
         */
        fun setData(info: ArrayList<DynamicBean>)
        fun setData3(info: String)
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String,params:HttpParams)
        fun getData2(url:String,params:HttpParams)
        fun getData3(url:String,params:HttpParams)
    }
}
