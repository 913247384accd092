/*
 * Defines a payment-related view with two setData overloads and a setData2 callback, plus a
 * presenter with three request methods. The contract itself does not link any request method to a
 * particular callback.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.MyInfoBean
import com.prireto.yuewan.bean.PayOrderBean
import com.prireto.yuewan.bean.PayWXBean
import com.lzy.okgo.model.HttpParams

interface PayContract {
    interface View : IBaseView {
        /**
         * This overloads setData with the MyInfoBean version. Each call resolves by argument type,
         * and implementers override both.
         */
        fun  setData (info: PayOrderBean)
        fun  setData (info: MyInfoBean)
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
