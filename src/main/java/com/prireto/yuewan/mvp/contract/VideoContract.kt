/*
 * Pairs a view that has five setters with a presenter that has five request methods, getData
 * through getData5, each taking a URL and OkGo HttpParams. The view's setters take a String, a
 * UserSeachBean, an ArrayList of GiftBean, another String and a GoldBean.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.GiftBean
import com.prireto.yuewan.bean.GoldBean
import com.prireto.yuewan.bean.UserSeachBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface VideoContract {
    interface View : IBaseView {
        fun setData(info: String)
        fun setData2(info: UserSeachBean)
        fun setData3(info: ArrayList<GiftBean>)
        /**
         * Has the same String parameter as setData, so the two are told apart only by name and
         * callers must pick the right one explicitly.
         */
        fun setData4(info: String)
        fun setData5(info: GoldBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
        fun getData3(url: String, params: HttpParams)
        fun getData4(url: String, params: HttpParams)
        fun getData5(url: String, params: HttpParams)
    }
}
