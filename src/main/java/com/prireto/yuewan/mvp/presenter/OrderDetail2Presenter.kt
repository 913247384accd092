/*
 * Fetches a single OrderDetail and sends a second POST whose reply carries only info, reporting
 * both to the attached view through setData. Each request is tagged with mContext and handled by a
 * JsonCallback built with the same context.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.OrderDetail
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.OrderDetail2Contract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class OrderDetail2Presenter(context: Context) : BasePresenter<OrderDetail2Contract.View>(context), OrderDetail2Contract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<OrderDetail>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<OrderDetail>>(mContext) {
                    override fun onSuccess(response: BaseResponse<OrderDetail>?) {
                        if (mRootView != null)
                            // setData here receives one OrderDetail object, not a list; nothing
                            // reaches the view when data is absent.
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
                            // The info from the data-less reply also goes to setData, the same
                            // method name the detail result uses.
                            response?.info?.let { mRootView?.setData(it) }
                    }
                })
    }
}
