/*
 * Declares a single-callback view taking an OtherUseBean and a presenter with one request method
 * on a URL and OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.OtherUseBean
import com.lzy.okgo.model.HttpParams

/**
 * Inside this interface, View names the nested interface below, so IPresenter<View> refers to it
 * and not to any platform view class.
 */
interface OtherUserContract {
    interface View : IBaseView {
        fun  setData (info: OtherUseBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String,
                    params: HttpParams)
    }
}
