/*
 * Declares a view that receives a MyInfoBean and a presenter, typed to that view, that fetches by
 * URL and OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.MyInfoBean
import com.lzy.okgo.model.HttpParams

interface MineContract {

    interface View : IBaseView {
        fun setData(info: MyInfoBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
