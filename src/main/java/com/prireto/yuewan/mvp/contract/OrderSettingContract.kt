/*
 * Defines a contract whose view accepts a SettingBean or a String and whose presenter has two
 * request methods on a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.SettingBean
import com.lzy.okgo.model.HttpParams

interface OrderSettingContract {
    interface View : IBaseView {
        /**
         * Overload resolution picks this version for a SettingBean argument and the next one for a
         * String.
         */
        fun  setData (info: SettingBean)
        fun  setData (info:String)
    }

    interface Presenter : IPresenter<View> {
        fun getData(
            url: String,
            params: HttpParams)

        fun getData2(
            url: String,
            params: HttpParams)
    }
}
