/*
 * Loads a list of Order records and performs a second, data-less POST, reporting the two outcomes
 * through separate view methods. The list from getData goes to setData, while the info from
 * getData2's reply goes to setData2, so the view can tell the two results apart by method.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.Order
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.OrderMessageContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class OrderMessagePresenter(context: Context) : BasePresenter<OrderMessageContract.View>(context), OrderMessageContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<Order>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<Order>>>(mContext) {
                    override fun onSuccess(response: BaseResponse<ArrayList<Order>>?) {
                        if (mRootView != null)
                            // An empty list in data is still forwarded; only a null data is
                            // skipped.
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
                            // Routing to setData2 keeps this result separate from the list
                            // delivered by getData through setData.
                            response?.info?.let { mRootView?.setData2(it) }
                    }
                })
    }
}
