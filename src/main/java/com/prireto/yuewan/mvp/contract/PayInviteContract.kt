/*
 * Declares four presenter request methods on a URL and HttpParams, and four view callbacks. Two of
 * the view callbacks are setData overloads on PayInfoBean and PayOrderBean.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.Coupon
import com.prireto.yuewan.bean.PayInfoBean
import com.prireto.yuewan.bean.PayOrderBean
import com.prireto.yuewan.bean.PayWXBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface PayInviteContract {
    interface View : IBaseView {
        /**
         * The compiler selects between this and the PayOrderBean overload by the argument's
         * declared type.
         */
        fun  setData (info: PayInfoBean)
        fun  setData (info: PayOrderBean)
        fun  setData2 (info: PayWXBean)
        /**
         * Coupon lists arrive as an ArrayList through this separately named method.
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
