/*
 * Pairs a view that takes a String or a parameterless setError call with a presenter whose getData
 * takes a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.lzy.okgo.model.HttpParams

interface SettingContract {
    interface View : IBaseView {
        fun setData(info: String)
        fun setError()
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
