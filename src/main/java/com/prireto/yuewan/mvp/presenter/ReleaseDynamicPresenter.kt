/*
 * Posts the release request for a dynamic. On success it passes the info field of the Void-bodied
 * reply to the view through setData. On failure it calls setError.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ReleaseDynamicContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class ReleaseDynamicPresenter constructor(context: Context)
    : BasePresenter<ReleaseDynamicContract.View>(context), ReleaseDynamicContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    // Only the info field is read. If the view, the response or info is null,
                    // setData is skipped.
                    override fun onSuccess(response: BaseResponse<Void>?) {
                        if (mRootView != null) {
                            if (response != null) {
                                val info = response.info
                                if (info != null) {
                                    mRootView?.setData(info)
                                }
                            }
                        }
                    }

                    // super.onError is called first so JsonCallback still handles the error.
                    // setError is sent only while a view is still attached.
                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        super.onError(response)
                        if (mRootView != null) {
                            mRootView?.setError()
                        }
                    }
                })
    }
}
