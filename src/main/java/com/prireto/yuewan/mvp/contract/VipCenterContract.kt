/*
 * Pairs a view fed an ArrayList of VipCenterBean through setData or a single VipBean4 through
 * setData2 with a presenter offering getData and getData2, each taking a URL plus OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.VipBean4
import com.prireto.yuewan.bean.VipCenterBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface VipCenterContract {
    interface View : IBaseView {
        fun setData(info: ArrayList<VipCenterBean>)
        fun setData2(info: VipBean4)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
    }
}
