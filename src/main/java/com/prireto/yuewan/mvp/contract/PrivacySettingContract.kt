/*
 * Declares a one-callback view taking a String, and a presenter with a single request method on a
 * URL and OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.lzy.okgo.model.HttpParams

interface PrivacySettingContract {
    interface View : IBaseView {
        fun  setData (info:String)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String,
                    params: HttpParams)
    }
}
