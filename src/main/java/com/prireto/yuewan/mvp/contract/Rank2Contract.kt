/*
 * Defines a contract whose view receives one BankBean and whose presenter exposes one request
 * method taking a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.BankBean
import com.lzy.okgo.model.HttpParams

interface Rank2Contract {
    interface View : IBaseView {
        fun  setData (info: BankBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String,
                    params: HttpParams)
    }
}
