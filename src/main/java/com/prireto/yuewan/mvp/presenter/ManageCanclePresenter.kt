/*
 * Pairs two POST calls for one order screen: getData reads a list of MyOrderBean from the data
 * field, and getData2 reads only the info field of a reply whose payload is typed Void. Both
 * results go to the view's setData, so the view has to accept both types under that one name.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.MyOrderBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ManageCancleContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ManageCanclePresenter(context:Context):BasePresenter<ManageCancleContract.View>(context),ManageCancleContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<MyOrderBean>>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<MyOrderBean>>>(mContext,false,null) {
                override fun onSuccess(success: BaseResponse<ArrayList<MyOrderBean>>?) {
                    if (mRootView!=null){
                        // A null response or a null data field skips setData entirely, so the
                        // shown list stays as it was, while a non-null empty list is still passed
                        // on.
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
