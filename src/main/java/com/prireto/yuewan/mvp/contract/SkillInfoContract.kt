/*
 * Pairs a view whose setData is overloaded for a String and for an ArrayList of SkillSPBean with a
 * presenter offering getData and getData2, each taking a URL and OkGo HttpParams.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.SkillSPBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface SkillInfoContract {
    interface View : IBaseView {
        fun setData(info: String)
        fun setData(info: ArrayList<SkillSPBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getData(url: String, params: HttpParams)
        fun getData2(url: String, params: HttpParams)
    }
}
