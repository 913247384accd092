/*
 * Fetches city data in two shapes, City3Bean through getData and CityBean through getData2, each
 * as an OkGo POST tagged with mContext and parsed by JsonCallback. Both deliver to the view's
 * setData, so the view needs an overload for each bean type, and the bean type picks which
 * overload runs.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.City3Bean
import com.prireto.yuewan.bean.CityBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.CityContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class CityPresenter(context: Context) : BasePresenter<CityContract.View>(context),
    CityContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo
            .post<BaseResponse<City3Bean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<City3Bean>>(mContext) {
                override fun onSuccess(data: BaseResponse<City3Bean>?) {
                    // Nothing is shown when the view is gone or the reply lacks data.
                    if (mRootView == null || data == null || data.data == null)
                        return
                    mRootView?.setData(data.data!!)
                }
            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo
            .post<BaseResponse<CityBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<CityBean>>(mContext) {
                override fun onSuccess(data: BaseResponse<CityBean>?) {
                    // This is the same guard as in getData, and a CityBean result goes to the
                    // other setData overload.
                    if (mRootView == null || data == null || data.data == null)
                        return
                    mRootView?.setData(data.data!!)
                }
            })
    }
}
