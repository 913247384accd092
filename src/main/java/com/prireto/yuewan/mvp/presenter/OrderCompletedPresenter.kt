/*
 * Loads MyOrderBean lists and runs data-less actions over OkGo POST, reporting each outcome to the
 * attached view's setData. getData and getData2 differ only in the expected response type and in
 * which field, data or info, is forwarded.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.MyOrderBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.OrderCompletedContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class OrderCompletedPresenter(context: Context) : BasePresenter<OrderCompletedContract.View>(context), OrderCompletedContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        // The generic type here and the one given to JsonCallback below are the same
        // BaseResponse<ArrayList<MyOrderBean>>, which is what onSuccess receives.
        OkGo.post<BaseResponse<ArrayList<MyOrderBean>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<MyOrderBean>>>(mContext) {
                    override fun onSuccess(response: BaseResponse<ArrayList<MyOrderBean>>?) {
                        // If mRootView, the response or its data is null, the reply is dropped
                        // without any view call.
                        if (mRootView != null)
                            response?.data?.let { mRootView?.setData(it) }
                    }
                })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(response: BaseResponse<Void>?) {
                        if (mRootView != null)
                            // For this BaseResponse<Void> call data is never read; only info is
                            // passed on.
                            response?.info?.let { mRootView?.setData(it) }
                    }
                })
    }
}
