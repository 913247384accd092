/*
 * Declares one screen's MVP contract. The view gets an ArrayList of MyOrderBean through setData
 * and a String through setData2, and each presenter method takes a URL and OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.MyOrderBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface Order3Contract {
    interface View : IBaseView {
        fun setData(info: ArrayList<MyOrderBean>)
        fun setData2(info: String)
    }
    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
    }
}
