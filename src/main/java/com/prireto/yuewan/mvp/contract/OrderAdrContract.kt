/*
 * Pairs a view that accepts an ArrayList of ShopBean with a presenter whose only request method
 * takes a URL string and OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.ShopBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface OrderAdrContract {
    interface View : IBaseView {
        fun  setData (info:ArrayList<ShopBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getData(
            url: String,
            params: HttpParams)
    }
}
