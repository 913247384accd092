/*
 * Pairs a view and a presenter, and the view receives a java.util.ArrayList of CouponBean, so an
 * overriding method must take ArrayList.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.CouponBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface ExpiredContract{
    interface View: IBaseView{
        fun setData(info:ArrayList<CouponBean>)
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String, params: HttpParams)
    }
}
