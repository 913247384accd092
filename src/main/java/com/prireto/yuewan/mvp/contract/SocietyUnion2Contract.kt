/*
 * Pairs a view fed a single String through setData or an ArrayList of String through setData2 with
 * a presenter whose getData and getData2 each take a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface SocietyUnion2Contract {
    interface View : IBaseView {
        fun setData(info: String)
        fun setData2(info: ArrayList<String>)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
    }
}
