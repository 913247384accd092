/*
 * Pairs a view that receives one UserDetailBean with a presenter, typed to that view, whose
 * getData takes a URL plus OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.UserDetailBean
import com.lzy.okgo.model.HttpParams

interface UserDataContract {
    interface View : IBaseView {
        fun setData(info: UserDetailBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
