/*
 * Loads MyOrderBean lists, and sends a second request whose reply contributes just its info field,
 * forwarding both to the same setData on the view. The calls are asynchronous: each method returns
 * as soon as the request is queued. The view is reached later from the callback, and only if it is
 * still attached and the value is non-null.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.MyOrderBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ManageDzfContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ManageDzfPresenter(context:Context):BasePresenter<ManageDzfContract.View>(context),ManageDzfContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        // Tagging the request with mContext lets OkGo cancel every request carrying that tag in
        // one call.
        OkGo.post<BaseResponse<ArrayList<MyOrderBean>>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<MyOrderBean>>>(mContext,false,null) {
                override fun onSuccess(success: BaseResponse<ArrayList<MyOrderBean>>?) {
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
