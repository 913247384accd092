/*
 * Declares three presenter fetches, each taking a URL and OkGo HttpParams. The view has matching
 * callbacks for a String, an IndyCerBean and an IndustryBean list, plus setError.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.IndustryBean
import com.prireto.yuewan.bean.IndyCerBean
import com.lzy.okgo.model.HttpParams

interface IndustryCertificationContract {

    interface View : IBaseView {
        fun setData(info: String)
        fun setData2(info: IndyCerBean)
        fun setData3(info: ArrayList<IndustryBean>)
        /**
         * Has no parameters, so no error detail reaches the view through this contract.
         */
        fun setError()
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
        fun getData3(url: String, params: HttpParams)
    }
}
