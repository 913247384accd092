/*
 * Pairs a presenter that has two URL-and-HttpParams fetches with a view whose two setData
 * overloads take a BannerBean or a HomeBean list.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.BannerBean
import com.prireto.yuewan.bean.HomeBean
import com.lzy.okgo.model.HttpParams

interface HomeNewContract {

    interface View : IBaseView {
        fun setData(info: BannerBean)
        /**
         * Overloads setData, so Kotlin picks a version by the argument's static type, and every
         * implementer must override both.
         */
        fun setData(info: ArrayList<HomeBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
    }
}
