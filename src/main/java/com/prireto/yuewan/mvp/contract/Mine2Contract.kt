/*
 * Pairs a view that receives a MyInfoBean with a presenter typed to that view, whose getData takes
 * a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.MyInfoBean
import com.lzy.okgo.model.HttpParams

interface Mine2Contract {

    interface View : IBaseView {
        fun setData(info: MyInfoBean)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
