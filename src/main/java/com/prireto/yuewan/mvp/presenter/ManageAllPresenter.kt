/*
 * Fetches a list of MyOrderBean records, and sends a second request whose reply carries only an
 * info field, handing both results to the attached view through setData. Each method builds an
 * OkGo POST from the caller's url and params and tags it with the context. A result is delivered
 * on success only when the view is still attached and the payload is non-null.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.MyOrderBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ManageAllContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ManageAllPresenter(context:Context):BasePresenter<ManageAllContract.View>(context),ManageAllContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<MyOrderBean>>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<MyOrderBean>>>(mContext,false,null) {
                override fun onSuccess(success: BaseResponse<ArrayList<MyOrderBean>>?) {
                    // A detached view leaves mRootView null, so a late reply is dropped instead of
                    // being pushed to a screen that is gone.
                    if (mRootView!=null){
                        success?.let { it ->
                            it.data?.let { mRootView?.setData(it) }
                        }
                    }
                }
            })
    }
    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext,false,null) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView!=null){
                        success?.let { it ->
                            it.info?.let { mRootView?.setData(it) }
                        }
                    }
                }
            })
    }
}
