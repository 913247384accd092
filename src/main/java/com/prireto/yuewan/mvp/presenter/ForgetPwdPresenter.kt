/*
 * Makes two POST requests to caller-given addresses, tagged with mContext, whose replies are typed
 * as Void, so only info is read. getData forwards info to setData, and getData2 forwards it to
 * setData2 and, unlike getData, also calls setError when the request fails.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ForgetPwdContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class ForgetPwdPresenter(context: Context) : BasePresenter<ForgetPwdContract.View>(context), ForgetPwdContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<Any>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView == null || success == null) return
                    // A null mRootView, body or info ends the callback with no view call.
                    success.info?.let { mRootView?.setData(it) }
                }
            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<Any>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView == null || success == null) return
                    success.info?.let { mRootView?.setData2(it) }
                }

                override fun onError(response: Response<BaseResponse<Void>>?) {
                    // super runs first so JsonCallback's own error handling happens before the
                    // view is told via setError. mRootView may be null by then, hence the safe
                    // call.
                    super.onError(response)
                    mRootView?.setError()
                }
            })
    }

}
