/*
 * Pairs a view that receives a BannerBean with a presenter typed to that view, whose getData takes
 * a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.BannerBean
import com.lzy.okgo.model.HttpParams

interface OneKeyContract {

    interface View : IBaseView {
        fun setData(info: BannerBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
