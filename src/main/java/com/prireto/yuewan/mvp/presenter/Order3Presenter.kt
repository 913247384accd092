/*
 * Handles two POST requests for the Order3Contract view. getData loads a list of MyOrderBean for
 * setData, and getData2 sends a request with no data payload whose info goes to setData2. The
 * requests are independent and asynchronous, so each view method is called only from its own
 * success callback.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context
import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.MyOrderBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.Order3Contract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class Order3Presenter(context: Context) : BasePresenter<Order3Contract.View>(context), Order3Contract.Presenter {
    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        // A null info field means setData2 is not called.
                        if (mRootView != null && success != null) {
                            success.info?.let { mRootView?.setData2(it) }
                        }
                    }
                })
    }

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<MyOrderBean>>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<MyOrderBean>>>(mContext) {
                    override fun onSuccess(success: BaseResponse<ArrayList<MyOrderBean>>?) {
                        // An empty order list is still forwarded; only a null list, response or
                        // view stops the update.
                        if (mRootView != null && success != null) {
                            success.data?.let { mRootView?.setData(it) }
                        }
                    }
                })
    }
}
