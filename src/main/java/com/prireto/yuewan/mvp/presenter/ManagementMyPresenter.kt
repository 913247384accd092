/*
 * Sends a single POST and forwards the string in the reply's data field to the view's setData. The
 * callback drops the result when the view is detached, or when the response or its data is null.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ManagementMyContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ManagementMyPresenter(context:Context):BasePresenter<ManagementMyContract.View>(context),ManagementMyContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<String>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<String>>(mContext,false,null) {
                override fun onSuccess(success: BaseResponse<String>?) {
                    // Checking mRootView before use keeps a reply that arrives after the view is
                    // detached from reaching it.
                    if (mRootView!=null){
                        success?.let { it ->
                            it.data?.let { mRootView?.setData(it) }
                        }
                    }
                }
            })
    }
}
