/*
 * Fetches a list of MyOrderBean and sends a second request whose reply carries only info, passing
 * either result to the attached view's setData. Both calls follow one pattern: the url goes
 * through StringUrlUtils.addString, params are attached as given, and the callback writes to the
 * view only when mRootView is set.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.MyOrderBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.OrderCancleContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class OrderCanclePresenter(context: Context) : BasePresenter<OrderCancleContract.View>(context), OrderCancleContract.Presenter {

    /**
     * The result arrives asynchronously in onSuccess, so this method returns nothing to the
     * caller.
     */
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<MyOrderBean>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<MyOrderBean>>>(mContext) {
                    override fun onSuccess(response: BaseResponse<ArrayList<MyOrderBean>>?) {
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
                            // Only info is forwarded here because the reply is typed
                            // BaseResponse<Void> and has no usable data.
                            response?.info?.let { mRootView?.setData(it) }
                    }
                })
    }
}
