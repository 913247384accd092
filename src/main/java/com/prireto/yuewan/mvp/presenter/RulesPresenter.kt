/*
 * Posts the rules request and passes the reply's info field to the view. The body is typed Void,
 * so data is never read.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.RulesContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class RulesPresenter constructor(context: Context)
    : BasePresenter<RulesContract.View>(context), RulesContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(response: BaseResponse<Void>?) {
                        // If the view is gone or the reply has no info, the callback does nothing.
                        // No onError override tells the view about failures.
                        if (mRootView != null) {
                            if (response != null) {
                                val info = response.info
                                if (info != null) {
                                    mRootView?.setData(info)
                                }
                            }
                        }
                    }

                })
    }
}
