/*
 * Pairs a view that receives an ArrayList of SocietyBeanX with a presenter, bound to that view
 * through IPresenter, whose getData takes a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.SocietyBeanX
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface SocietyIncomeContract {
    interface View : IBaseView {
        fun setData(info: ArrayList<SocietyBeanX>)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
