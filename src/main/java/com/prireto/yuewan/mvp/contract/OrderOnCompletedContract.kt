/*
 * Groups a view with two setData overloads and a presenter with getData and getData2, each of
 * which takes a URL and OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.MyOrderBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface OrderOnCompletedContract {
    interface View : IBaseView {
        /**
         * Overloaded with setData(String) below, so an implementing view must override both
         * versions.
         */
        fun  setData (info:ArrayList<MyOrderBean>)
        fun  setData (info:String)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String,
                    params: HttpParams)
        fun getData2(url: String,
                    params: HttpParams)
    }
}
