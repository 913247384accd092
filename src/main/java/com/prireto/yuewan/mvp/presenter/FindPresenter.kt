/*
 * Posts the caller's parameters to the given address and forwards the info field of the reply to
 * the view's setData, doing nothing when mRootView, the body or info is null.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.FindContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class FindPresenter(context: Context) : BasePresenter<FindContract.View>(context), FindContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<Any>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView == null || success == null) return
                    success.info?.let { mRootView?.setData(it) }
                }
            })
    }
}
