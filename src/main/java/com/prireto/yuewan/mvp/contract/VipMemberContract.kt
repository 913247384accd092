/*
 * Pairs a view that receives one VipBean2 with a presenter, typed to that view through IPresenter,
 * whose getData takes a URL and OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.VipBean2
import com.lzy.okgo.model.HttpParams

interface VipMemberContract {
    interface View : IBaseView {
        fun setData(info: VipBean2)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
