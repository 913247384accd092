/*
 * Pairs a view taking one String with a presenter that has one request method on a URL and OkGo
 * HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.lzy.okgo.model.HttpParams

interface RecordVideoContract {
    interface View: IBaseView{
        fun setData(info:String)
    }
    interface Presenter: IPresenter<View>{
        fun getData(url:String,params: HttpParams)
    }
}
