/*
 * Pairs a view accepting a BankBean with a presenter that has one request method on a URL string
 * and OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.BankBean
import com.lzy.okgo.model.HttpParams

interface RankContract {
    interface View : IBaseView {
        fun  setData (info: BankBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String,
                    params: HttpParams)
    }
}
