/*
 * Has the same shapes as Gift1Contract, but as distinct interfaces, so their implementations are
 * not interchangeable.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.lzy.okgo.model.HttpParams

interface Gift2Contract{
    interface View: IBaseView{
        fun setData(info:String)
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String, params: HttpParams)
    }
}
