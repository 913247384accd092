/*
 * Pairs a view that receives an InformBean list or a String with a presenter that offers two
 * fetches, each given a URL and OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.InformBean
import com.lzy.okgo.model.HttpParams

interface InformContract {

    interface View : IBaseView {
        fun setData(info: ArrayList<InformBean>)
        fun setData2(info: String)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
    }
}
