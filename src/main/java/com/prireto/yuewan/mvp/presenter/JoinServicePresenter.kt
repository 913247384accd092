/*
 * Requests a single PZBean with one POST and gives it to the view's setData. The request is tagged
 * with mContext, and its URL is passed through StringUrlUtils.addString. Only the data field of
 * the parsed BaseResponse is used.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.PZBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.JoinServiceContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class JoinServicePresenter(context: Context) : BasePresenter<JoinServiceContract.View>(context), JoinServiceContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<PZBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<PZBean>>(mContext) {
                override fun onSuccess(response: BaseResponse<PZBean>?) {
                    // A PZBean is handed over only if the view is still attached and both the
                    // response and data are non-null. There is no onError override, so a failure
                    // makes no view call.
                    if (mRootView != null) {
                        response?.run {
                            data?.run {
                                mRootView?.setData(this)
                            }
                        }
                    }
                }
            })
    }
}
