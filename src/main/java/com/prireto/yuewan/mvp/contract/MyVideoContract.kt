/*
 * Pairs three presenter fetches, each taking a URL and OkGo HttpParams, with a view that receives
 * Strings and a VideoListBean list.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.VideoListBean
import com.lzy.okgo.model.HttpParams

interface MyVideoContract {

    interface View : IBaseView {
        fun setData(info: String)
        /**
         * Shares the name setData with the String version above, and the argument's type selects
         * between them. setData3 also takes a String, but under its own name.
         */
        fun setData(info: ArrayList<VideoListBean>)
        fun setData3(info: String)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
        fun getData3(url: String, params: HttpParams)
    }
}
