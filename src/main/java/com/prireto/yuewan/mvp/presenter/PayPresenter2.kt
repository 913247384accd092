/*
 * Sends two asynchronous POST requests for the view, each tagged with mContext. One loads a
 * PayInfo3Bean from the response's data. The other expects no data payload and passes on the
 * response's info instead. Only successful responses are forwarded.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.PayInfo3Bean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.PayContract2
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class PayPresenter2(context: Context) : BasePresenter<PayContract2.View>(context), PayContract2.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<PayInfo3Bean>>(StringUrlUtils.addString(url)).tag(mContext)
            .params(params).execute(object : JsonCallback<BaseResponse<PayInfo3Bean>>(mContext) {
                override fun onSuccess(t: BaseResponse<PayInfo3Bean>?) {
                    // Either a detached view or a null body silently discards the response.
                    if (mRootView == null || t == null) return
                    t.data?.apply {
                        mRootView?.setData(this)
                    }
                }
            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url)).tag(mContext)
            .params(params).execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(t: BaseResponse<Void>?) {
                    if (mRootView == null || t == null) return
                    // Void has no instances, so data could only be null here. Info is the only
                    // value this request can pass on, and a null info is dropped.
                    t.info?.apply {
                        mRootView?.setData(this)
                    }
                }
            })
    }
}
