/*
 * Pairs a view that takes a VipBean2 with a presenter whose one request method accepts a URL and
 * OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.VipBean2
import com.lzy.okgo.model.HttpParams

interface PlatinumCardContract {
    interface View: IBaseView{
        fun setData(info: VipBean2)
    }
    interface Presenter: IPresenter<View>{
        fun getData(url:String,params: HttpParams)
    }
}
