/*
 * Declares a view that takes an ArrayList of StrategyBean, and a presenter with one request method
 * taking a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.StrategyBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface ReceiptStrategy2Contract {
    interface View : IBaseView {
        fun  setData (info: ArrayList<StrategyBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String,
                    params: HttpParams)
    }
}
