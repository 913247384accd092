/*
 * Pairs a view and a presenter with two request methods, and the view overloads setData for a
 * String and a ComBean list and also has setError.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.ComBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface EvaluateContract{
    interface View: IBaseView{
        fun setData(info:String)
        /**
         * It takes no argument, so no failure detail reaches the view.
         */
        fun setError()
        /**
         * This overload is chosen when the argument is an ArrayList of ComBean rather than a
         * String.
         */
        fun setData(info: ArrayList<ComBean>)
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String, params: HttpParams)
        fun getData2(url:String, params: HttpParams)
    }
}
