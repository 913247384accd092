/*
 * Sends one asynchronous OkGo POST with the given params, tagged by the presenter's context, and
 * expects a response with no data body. Only the response's info field is passed to the view's
 * setData, and only when the view, the response and info are all non-null.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.PayOrderContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class PayOrderPresenter(context: Context) :
    BasePresenter<PayOrderContract.View>(context),
    PayOrderContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView == null || success == null) {
                        return
                    }
                    // If info is null, the view is never told the request finished.
                    success.info?.let { mRootView?.setData(it) }
                }

            })
    }

}
