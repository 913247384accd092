/*
 * Sends a single POST for the renewal order and hands the reply's info field to the view. The body
 * is typed Void, so only the envelope's info is used.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.RenewalOrderContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class RenewalOrderPresenter constructor(context: Context)
    : BasePresenter<RenewalOrderContract.View>(context), RenewalOrderContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(response: BaseResponse<Void>?) {
                    // Nothing reaches the view when it is detached or when the reply lacks info.
                    // Failures have no handler here beyond JsonCallback's own.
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
