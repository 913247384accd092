/*
 * Sends a POST request for a CityBean, saves the decoded city through LoginUtils, and then passes
 * the same bean to the attached view. Saving happens inside the callback, so nothing is stored
 * when the view is gone or the response is null.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.CityBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.SplashContract
import com.prireto.yuewan.util.LoginUtils
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class SplashPresenter(context: Context) : BasePresenter<SplashContract.View>(context),
        SplashContract.Presenter {
    override fun getData(url: String, params: HttpParams) {


        OkGo.post<BaseResponse<CityBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<CityBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<CityBean>?) {
                        if (mRootView == null || success == null) return
                        // A null data field skips both the save and the view update.
                        success.data?.let {
                            // The city is stored before the view is told, so view code that reads
                            // the saved city already finds the new one.
                            LoginUtils.saveCity(it)
                            mRootView?.setData(it)
                        }
                    }
                })


    }
}
