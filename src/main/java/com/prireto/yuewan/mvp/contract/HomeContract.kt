/*
 * Declares a view with two data callbacks, one for a UserInfo3Bean and one for a String, plus
 * setError. Its presenter offers two fetches, each taking a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.UserInfo3Bean
import com.lzy.okgo.model.HttpParams

interface HomeContract {

    interface View : IBaseView {
        fun setData(info: UserInfo3Bean)
        fun setData2(info: String)
        /**
         * Takes no arguments, so the view learns only that a failure happened, not its cause.
         */
        fun setError()
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
    }
}
