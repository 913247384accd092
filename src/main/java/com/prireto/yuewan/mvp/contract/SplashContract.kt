/*
 * Pairs a view that receives one CityBean with a presenter, typed to that view through IPresenter,
 * whose getData takes a URL plus OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.CityBean
import com.lzy.okgo.model.HttpParams

interface SplashContract {
    interface View : IBaseView {
        fun setData(info: CityBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
