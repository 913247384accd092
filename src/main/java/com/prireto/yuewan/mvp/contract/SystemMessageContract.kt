/*
 * Pairs a view fed an ArrayList of SystemBean through setData or a String through setData2 with a
 * presenter offering getData and getData2, each taking a URL plus OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.SystemBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface SystemMessageContract {
    interface View : IBaseView {
        fun setData(info: ArrayList<SystemBean>)
        fun setData2(info: String)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
    }
}
