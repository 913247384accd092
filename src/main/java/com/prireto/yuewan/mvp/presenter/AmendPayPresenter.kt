/*
 * Runs two independent asynchronous POSTs whose replies carry no typed payload
 * (BaseResponse<Void>), so each forwards the reply's info field instead of data. getData reports
 * to setData and leaves errors to JsonCallback; getData2 reports to setData2 and also calls
 * setError on failure. The two may be called in any order or overlap, since they share only the
 * context and the view reference.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.AmendPayContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class AmendPayPresenter(context: Context) : BasePresenter<AmendPayContract.View>(context),
        AmendPayContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            // With Void as the payload type the data field holds nothing useful,
                            // so info is what reaches the view; a null info means no call.
                            val listItemData = success.info
                            if (listItemData != null) {
                                mRootView?.setData(listItemData)
                            }
                        }
                    }
                })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            val listItemData = success.info
                            if (listItemData != null) {
                                mRootView?.setData2(listItemData)
                            }
                        }
                    }

                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        // super runs first so JsonCallback's own error handling still happens
                        // before the view is told through setError.
                        super.onError(response)
                        if (mRootView != null) {
                            mRootView?.setError()
                        }
                    }
                })
    }
}
