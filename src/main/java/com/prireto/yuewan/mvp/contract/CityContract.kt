/*
 * Pairs a view and a presenter with two request methods, and the view overloads setData for two
 * different city bean types.
 */
package com.prireto.yuewan.mvp.contract

import com.prireto.yuewan.base.IBaseView
import com.prireto.yuewan.base.IPresenter
import com.prireto.yuewan.bean.City3Bean
import com.prireto.yuewan.bean.CityBean
import com.lzy.okgo.model.HttpParams

interface CityContract{
    interface View: IBaseView{
        fun setData(info:City3Bean)
        /**
         * The compiler picks this overload or the one above from the argument's static type,
         * City3Bean or CityBean.
         */
        fun setData(info:CityBean)
    }
    interface Presenter:IPresenter<View>{
        fun getData(url:String, params: HttpParams)
        fun getData2(url:String, params: HttpParams)
    }
}
