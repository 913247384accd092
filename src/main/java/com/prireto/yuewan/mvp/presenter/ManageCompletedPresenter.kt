/*
 * Issues POST requests through OkGo and routes the parsed reply to the attached view: one call
 * returns a MyOrderBean list and the other returns only an info value. Only onSuccess is
 * overridden in each callback, so this class sends nothing to the view when a request fails.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.MyOrderBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ManageCompletedContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ManageCompletedPresenter(context:Context):BasePresenter<ManageCompletedContract.View>(context),ManageCompletedContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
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
    /**
     * The reply body is typed Void, so info is the only value read from it. If info is null the
     * view gets no call at all, and the caller sees no sign that the request finished.
     */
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
