/*
 * Pairs three presenter fetches with three view callbacks that receive a SeizeBean list, a String
 * and a TSBean. Each fetch takes a URL and OkGo HttpParams. Nothing in these interfaces ties a
 * given getData to a given setData.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.SeizeBean
import com.prireto.yuewan.bean.TSBean
import com.lzy.okgo.model.HttpParams

interface Home2Contract {

    interface View : IBaseView {
        fun setData(info: ArrayList<SeizeBean>)
        fun setData2(info: String)
        fun setData3(info: TSBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
        fun getData3(url: String, params: HttpParams)
    }
}
