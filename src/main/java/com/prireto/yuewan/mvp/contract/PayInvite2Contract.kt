/*
 * Declares a contract with four presenter request methods, each taking a URL and OkGo HttpParams.
 * The view has four callbacks: two setData overloads, setData2 and setData3.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.Coupon
import com.prireto.yuewan.bean.NeedPayBean
import com.prireto.yuewan.bean.PayOrderBean
import com.prireto.yuewan.bean.PayWXBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface PayInvite2Contract {
    interface View : IBaseView {
        /**
         * This overloads setData with the PayOrderBean version. PayWXBean and the Coupon list go
         * through separately named methods, so each callback is unambiguous by name or by type.
         */
        fun  setData (info: NeedPayBean)
        fun  setData (info: PayOrderBean)
        fun  setData2 (info: PayWXBean)
        /**
         * Takes a non-null ArrayList of Coupon.
         */
        fun  setData3 (info: ArrayList<Coupon>)

    }

    interface Presenter : IPresenter<View> {
        fun getData(
            url: String,
            params: HttpParams)

        fun getData2(
            url: String,
            params: HttpParams)

        fun getData3(
            url: String,
            params: HttpParams)

        fun getData4(
            url: String,
            params: HttpParams)
    }
}
