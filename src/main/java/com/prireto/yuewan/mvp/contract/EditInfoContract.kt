/*
 * Pairs a view and a presenter with three request methods, and the view takes a String, a
 * HeightBean or a MyInfoBean.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.HeightBean
import com.prireto.yuewan.bean.MyInfoBean
import com.lzy.okgo.model.HttpParams

interface EditInfoContract{
    interface View: IBaseView{
        fun setData(info:String)
        /**
         * This overloads setData by type, so a HeightBean argument selects it and a String
         * argument selects the one above.
         */
        fun setData(info:HeightBean)
        /**
         * This takes the MyInfoBean under its own name instead of as a third setData overload.
         */
        fun setData3(info: MyInfoBean)
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String,params:HttpParams)
        fun getData2(url:String,params:HttpParams)
        fun getData3(url:String,params:HttpParams)
    }
}
