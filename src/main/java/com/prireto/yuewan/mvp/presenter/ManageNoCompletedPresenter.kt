/*
 * Posts caller-supplied params to a url that returns a list of MyOrderBean and, separately, to a
 * url whose reply yields only info, handing either result to the view via setData. Neither method
 * keeps state between calls, and the context tag and the attached view are inherited from the base
 * class.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.MyOrderBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ManageNoCompletedContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ManageNoCompletedPresenter(context:Context):BasePresenter<ManageNoCompletedContract.View>(context),ManageNoCompletedContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<MyOrderBean>>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<MyOrderBean>>>(mContext,false,null) {
                // The callback passes three guards in order: the view must be attached, the
                // response must be non-null, and its data field must be non-null. A failure at any
                // of the three ends the callback without touching the view.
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
