/*
 * Sends one asynchronous POST with the caller's form parameters and passes the String carried in
 * the reply's data field to the AboutContract view through setData; failures get no handling here
 * beyond JsonCallback's.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.AboutContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class AboutPresenter(context: Context) : BasePresenter<AboutContract.View>(context),
        AboutContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        // The request is tagged with mContext, so OkGo's cancel-by-tag can stop it using that same
        // context.
        OkGo.post<BaseResponse<String>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<String>>(mContext) {
                    override fun onSuccess(success: BaseResponse<String>?) {
                        if (mRootView != null && success != null) {
                            val listItemData = success.data
                            // A null data field means the view is never called for this request.
                            if (listItemData != null) {
                                mRootView?.setData(listItemData)
                            }
                        }
                    }
                })
    }
}
