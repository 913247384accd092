/*
 * Sends POST requests for the recharging screen and hands the decoded payloads to the attached
 * view. Each of the three methods posts the caller's params to the URL returned by
 * StringUrlUtils.addString and tags the request with mContext. On success it forwards the non-null
 * data field: getData and getData2 go through setData, and getData3 goes through setData2. No
 * method overrides onError, so failures get only JsonCallback's own handling.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.Params
import com.prireto.yuewan.bean.RechargingBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.RechargingContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class RechargingPresenter constructor(context: Context)
    : BasePresenter<RechargingContract.View>(context), RechargingContract.Presenter {


    override fun getData(url: String, params: HttpParams) {
        // Every request in this presenter is tagged with mContext, so OkGo can cancel all of them
        // together by that one tag.
        OkGo.post<BaseResponse<RechargingBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<RechargingBean>>(mContext) {
                override fun onSuccess(response: BaseResponse<RechargingBean>?) {
                    // The view may be detached before the reply arrives. If the view, the response
                    // or the data field is null, the result is dropped and the view is not called.
                    // mRootView is a mutable property, so the safe call is still needed after the
                    // check.
                    if (mRootView != null) {
                        if (response != null) {
                            val data = response.data
                            if (data != null) {
                                // This setData call receives a RechargingBean, while getData2
                                // calls the same name with a String. The view contract therefore
                                // has to accept both types.
                                mRootView?.setData(data)
                            }
                        }
                    }
                }

            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<String>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<String>>(mContext) {
                override fun onSuccess(response: BaseResponse<String>?) {
                    if (mRootView != null) {
                        if (response != null) {
                            val data = response.data
                            if (data != null) {
                                // The String payload goes to setData, the same method name as
                                // getData's reply. Only the argument type tells the view which
                                // request answered.
                                mRootView?.setData(data)
                            }
                        }
                    }
                }

            })
    }

    override fun getData3(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Params>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Params>>(mContext) {
                override fun onSuccess(response: BaseResponse<Params>?) {
                    if (mRootView != null) {
                        if (response != null) {
                            val data = response.data
                            if (data != null) {
                                // Params payloads go to setData2, which keeps them apart from the
                                // two setData paths.
                                mRootView?.setData2(data)
                            }
                        }
                    }
                }

            })
    }
}
