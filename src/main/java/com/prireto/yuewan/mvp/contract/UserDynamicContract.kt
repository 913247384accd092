/*
 * Pairs a view and a presenter that each have four members; every presenter method takes a URL
 * plus OkGo HttpParams. The view's setData is overloaded for a String and for an ArrayList of
 * DynamicBean, so only the argument type selects which one runs.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.DynamicBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface UserDynamicContract {
    interface View : IBaseView {
        fun setData(info: String)
        fun setData(info: ArrayList<DynamicBean>)
        fun setData3(info: String)
        /**
         * Shares its name with the presenter's del, but this one takes a single String rather than
         * a URL and HttpParams.
         */
        fun del(info: String)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
        fun getData3(url: String, params: HttpParams)
        fun del(url: String, params: HttpParams)
    }
}
