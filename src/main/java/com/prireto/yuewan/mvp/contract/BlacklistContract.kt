/*
 * Pairs a view and a presenter with two request methods, and the view overloads setData for a
 * String and for a list.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.BlackBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface BlacklistContract{
    interface View: IBaseView{
        fun setData(info:String)
        /**
         * This overloads setData by parameter type: a String argument selects the one above, and
         * an ArrayList of BlackBean selects this one.
         */
        fun setData(info:ArrayList<BlackBean>)
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String,params:HttpParams)
        fun getData2(url:String,params:HttpParams)
    }
}
