/*
 * Pairs a view and a presenter with three request methods, and the view has three typed setters
 * for a String, a TimeCheckBean and a UserDetailBean.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.TimeCheckBean
import com.prireto.yuewan.bean.UserDetailBean
import com.lzy.okgo.model.HttpParams

interface BillContract2{
    interface View: IBaseView{
        fun setData(info: String)
        fun setData2(info: TimeCheckBean)
        fun setData3(info: UserDetailBean)
        /**
         * It has no parameter, so the same error path serves every request without saying which
         * one failed.
         */
        fun setError()
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String,params: HttpParams)
        fun getData2(url:String,params: HttpParams)
        fun getData3(url:String,params: HttpParams)
    }
}
