/*
 * Sends one POST request built from the given url and params and passes the reply's info to the
 * attached view's setData; the reply's data is typed Void and is never read.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.OrderManagementContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class OrderManagementPresenter(context: Context) : BasePresenter<OrderManagementContract.View>(context), OrderManagementContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        // The request is tagged with mContext, the key OkGo uses to cancel requests by tag.
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(response: BaseResponse<Void>?) {
                        if (mRootView != null)
                            // Nothing is delivered when mRootView, the response or its info is
                            // null.
                            response?.info?.let { mRootView?.setData(it) }
                    }
                })
    }
}
