/*
 * Backs the reorder screen with two POST requests. getData expects a TimeCheckBean body and
 * getData2 a String body. Both send their non-null data field to the same view method, setData.
 * The view contract therefore needs a setData for each type, and the request that answered decides
 * which one runs.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.TimeCheckBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ReorderContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ReorderPresenter constructor(context: Context)
    : BasePresenter<ReorderContract.View>(context), ReorderContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        // Tagged with mContext like getData2, so cancelling by that tag stops both requests.
        OkGo.post<BaseResponse<TimeCheckBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<TimeCheckBean>>(mContext) {
                    override fun onSuccess(response: BaseResponse<TimeCheckBean>?) {
                        if (mRootView != null) {
                            if (response != null) {
                                // Reads data rather than info, unlike the presenters whose bodies
                                // are Void. A missing view, response or data drops the reply.
                                val data = response.data
                                if (data != null) {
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
                                    // data is a String here, so overload resolution picks the
                                    // String version of setData.
                                    mRootView?.setData(data)
                                }
                            }
                        }
                    }
                })
    }
}
