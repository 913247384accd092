/*
 * Fetches MyOrderBean lists and runs a data-less POST action, sending each result to the attached
 * view's setData. Both requests go to StringUrlUtils.addString(url) with the caller's params, are
 * tagged with mContext, and update the view only from onSuccess.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.MyOrderBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.OrderOnCompletedContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class OrderOnCompletedPresenter(context: Context) : BasePresenter<OrderOnCompletedContract.View>(context), OrderOnCompletedContract.Presenter {
    /**
     * Callers get no return value; the reply is handled later in onSuccess, which checks mRootView
     * before it touches the view.
     */
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<MyOrderBean>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<MyOrderBean>>>(mContext) {
                    override fun onSuccess(response: BaseResponse<ArrayList<MyOrderBean>>?) {
                        if (mRootView != null)
                            // A list is delivered only when the response and its data are both
                            // non-null.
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
                            // This reply's data is typed Void, so only info is handed to setData,
                            // and a null info produces no call.
                            response?.info?.let { mRootView?.setData(it) }
                    }
                })
    }
}
