/*
 * Declares a view with six setters and a presenter with six request methods, each taking a URL
 * plus OkGo HttpParams. The view's setters take CHeckBean3, PayInfoBeanX, String, an ArrayList of
 * Coupon, TSBean and CheckUserbean.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.CHeckBean3
import com.prireto.yuewan.bean.CheckUserbean
import com.prireto.yuewan.bean.Coupon
import com.prireto.yuewan.bean.PayInfoBeanX
import com.prireto.yuewan.bean.TSBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface SelectTheUser2Contract {
    interface View : IBaseView {
        fun setData(info: CHeckBean3)
        fun setData2(info: PayInfoBeanX)
        fun setData3(info: String)
        fun setData5(info: ArrayList<Coupon>)
        fun setData6(info: TSBean)
        /**
         * Overloads setData. Kotlin picks this one or the CHeckBean3 version only by the
         * argument's static type, so a caller must pass the exact bean type.
         */
        fun setData(info: CheckUserbean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
        fun getData3(url: String, params: HttpParams)
        fun getData4(url: String, params: HttpParams)
        fun getData5(url: String, params: HttpParams)
        fun getData6(url: String, params: HttpParams)
    }
}
