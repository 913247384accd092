/*
 * Posts two requests for an order detail view. getData passes its reply's data to setData as an
 * OrderDetail, and getData2 forwards only the info of a reply that has no data.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.OrderDetail
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.OrderDetailContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class OrderDetailPresenter(context: Context) : BasePresenter<OrderDetailContract.View>(context), OrderDetailContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<OrderDetail>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<OrderDetail>>(mContext) {
                    override fun onSuccess(response: BaseResponse<OrderDetail>?) {
                        // Because mRootView is checked first, a reply for a view that is no longer
                        // attached is ignored rather than delivered.
                        if (mRootView != null)
                            response?.data?.let { mRootView?.setData(it) }
                    }
                })
    }

    override fun getData2(url: String, params: HttpParams) {
        // Neither callback overrides onError, so a failed request produces no view call from this
        // class.
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(response: BaseResponse<Void>?) {
                        if (mRootView != null)
                            response?.info?.let { mRootView?.setData(it) }
                    }
                })
    }
}
