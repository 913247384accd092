/*
 * Pairs a view that receives an ArrayList of SocietyBean with a presenter, bound to that view
 * through IPresenter, whose getData takes a URL and HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.SocietyBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface SocietyPeopleContract {
    interface View : IBaseView {
        fun setData(info: ArrayList<SocietyBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
    }
}
