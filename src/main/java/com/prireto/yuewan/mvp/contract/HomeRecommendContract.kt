/*
 * Pairs a view with setData overloads for a BannerBean and a HomeBean list with a presenter
 * offering two fetches, each taking a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.BannerBean
import com.prireto.yuewan.bean.HomeBean
import com.lzy.okgo.model.HttpParams

interface HomeRecommendContract {

    interface View : IBaseView {
        fun setData(info: BannerBean)
        /**
         * Shares its name with the BannerBean version. The call resolves by argument type, so
         * implementers override both.
         */
        fun setData(info: ArrayList<HomeBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
    }
}
