/*
 * Runs two POST requests for registration whose replies carry no body, and forwards each reply's
 * info field to the view through a separate method. getData also reports failures through
 * setError. getData2 reports only success, through setData2, so a failed getData2 leaves the view
 * without any notice.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.RegisterContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class RegisterPresenter constructor(context: Context)
    : BasePresenter<RegisterContract.View>(context), RegisterContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        // Tagged with mContext, so both requests from this presenter share one cancel tag in OkGo.
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(response: BaseResponse<Void>?) {
                        if (mRootView != null) {
                            if (response != null) {
                                val info = response.info
                                if (info != null) {
                                    mRootView?.setData(info)
                                }
                            }
                        }
                    }

                    // super.onError runs first so JsonCallback's own error handling still happens.
                    // setError takes no argument, so none of the failed response reaches the view.
                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        super.onError(response)
                        if (mRootView != null) {
                            mRootView?.setError()
                        }
                    }
                })
    }

    /**
     * Builds the request the same way as getData, but the result goes to setData2 so the view can
     * tell the two replies apart. There is no onError override here.
     */
    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(response: BaseResponse<Void>?) {
                        if (mRootView != null) {
                            if (response != null) {
                                val info = response.info
                                if (info != null) {
                                    mRootView?.setData2(info)
                                }
                            }
                        }
                    }

                })
    }
}
