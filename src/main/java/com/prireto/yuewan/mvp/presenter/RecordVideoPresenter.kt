/*
 * Posts one request for the video recording screen and passes the response's info field to the
 * view. The reply has no data body.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.RecordVideoContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class RecordVideoPresenter constructor(context: Context)
    : BasePresenter<RecordVideoContract.View>(context), RecordVideoContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        // With a Void body there is no data to read. The info field of the BaseResponse is the
        // only thing that reaches the view.
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(response: BaseResponse<Void>?) {
                        // If the view, the response or info is null, the callback ends silently.
                        // No onError override exists, so the view is told nothing when the request
                        // fails.
                        if (mRootView != null) {
                            if (response != null) {
                                val info = response.info
                                if (info != null) {
                                    mRootView?.setData(info)
                                }
                            }
                        }
                    }
                })
    }
}
