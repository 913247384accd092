/*
 * Pairs a view and a presenter with two request methods, and the view overloads setData for a
 * String and a FollowBean list.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.FollowBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface FollowContract{
    interface View: IBaseView{
        fun setData(info:String)
        /**
         * The compiler picks this overload over the String one whenever the argument is an
         * ArrayList of FollowBean.
         */
        fun setData(info: ArrayList<FollowBean>)
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String,params:HttpParams)
        fun getData2(url:String,params:HttpParams)
    }
}
