/*
 * Sends two kinds of POST requests for a view bound through BasePresenter and hands each parsed
 * result back to that view. getData expects a list of MyOrderBean in the response's data. getData2
 * expects no data and forwards only the response's info, and both results reach the view through
 * setData.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.MyOrderBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.OrderAllContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class OrderAllPresenter(context: Context) : BasePresenter<OrderAllContract.View>(context), OrderAllContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        // Tagging with mContext lets OkGo cancel every request started here by that same tag.
        OkGo.post<BaseResponse<ArrayList<MyOrderBean>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<MyOrderBean>>>(mContext) {
                    override fun onSuccess(response: BaseResponse<ArrayList<MyOrderBean>>?) {
                        // A reply that arrives when mRootView is null, or that carries no data,
                        // reaches no view method; onError is not overridden here, so failures make
                        // no view call from this class.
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
                            response?.info?.let { mRootView?.setData(it) }
                    }
                })
    }
}
