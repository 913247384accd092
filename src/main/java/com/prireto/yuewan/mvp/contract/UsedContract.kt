/*
 * Pairs a view that receives an ArrayList of CouponBean, the same type UnusedContract's view
 * takes, with a presenter whose getData takes a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.CouponBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface UsedContract {
    interface View : IBaseView {
        fun setData(info: ArrayList<CouponBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
