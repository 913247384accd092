/*
 * Pairs a view and a presenter, and the view receives a java.util.ArrayList of ClassifyBean.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.ClassifyBean
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

interface ClassifyContract{
    interface View: IBaseView{
        /**
         * An overriding method must declare ArrayList as the parameter, because a wider List
         * parameter would not override this one.
         */
        fun setData(info:ArrayList<ClassifyBean>)
    }
    interface Presenter:IPresenter<View> {
        fun getData(url:String, params: HttpParams)
    }
}
