/*
 * Declares a view that receives a String or a MyInfoBean and also has setError. Its presenter
 * offers two fetches, each taking a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.MyInfoBean
import com.lzy.okgo.model.HttpParams

interface MessageRemindContract {

    interface View : IBaseView {
        fun setData(info: String)
        fun setData2(info: MyInfoBean)
        /**
         * Has no arguments, so an implementer can tell only that something failed.
         */
        fun setError()
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
    }
}
