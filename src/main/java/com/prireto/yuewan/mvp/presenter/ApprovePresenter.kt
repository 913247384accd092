/*
 * Submits the caller's form parameters with one asynchronous POST and forwards the info field of
 * the BaseResponse<Void> reply to the ApproveContract view via setData.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ApproveContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ApprovePresenter(context: Context) : BasePresenter<ApproveContract.View>(context),
        ApproveContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        // Void as the payload type means the body's data is not used; only info is read in
        // onSuccess.
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    // No onError is overridden, so a failed request produces no view call from
                    // this class.
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            val listItemData = success.info
                            if (listItemData != null) {
                                mRootView?.setData(listItemData)
                            }
                        }
                    }
                })
    }
}
