/*
 * Defines a contract whose single view callback accepts a non-null ArrayList of StrategyBean, with
 * a one-method presenter on a URL and OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.StrategyBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface ReceiptStrategyContract {
    interface View : IBaseView {
        fun  setData (info: ArrayList<StrategyBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String,
                    params: HttpParams)
    }
}
