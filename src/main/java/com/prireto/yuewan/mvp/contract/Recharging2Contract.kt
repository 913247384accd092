/*
 * Declares a view with setData overloads on PayOrderBean and Recharg2Bean plus a setData2 for
 * PayWXBean, and a presenter with three URL-and-HttpParams request methods.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.PayOrderBean
import com.prireto.yuewan.bean.PayWXBean
import com.prireto.yuewan.bean.Recharg2Bean
import com.lzy.okgo.model.HttpParams

interface Recharging2Contract {
    interface View : IBaseView {
        /**
         * This is overloaded with the Recharg2Bean version below. The compiler resolves each call
         * by argument type, and an implementing view must override both.
         */
        fun  setData (info: PayOrderBean)
        fun  setData (info: Recharg2Bean)
        fun  setData2 (info: PayWXBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String,
                    params: HttpParams)
        fun getData2(url: String,
                     params: HttpParams)
        fun getData3(url: String,
                     params: HttpParams)
    }
}
