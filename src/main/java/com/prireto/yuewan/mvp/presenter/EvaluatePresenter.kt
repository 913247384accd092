/*
 * Posts caller-given parameters to a caller-given address and passes the parsed reply to the view.
 * getData hands over the ComBean list in data, while getData2 hands over info and also signals
 * failure. Each request is tagged with mContext, and a reply is dropped while mRootView or the
 * body is null.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.ComBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.EvaluateContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class EvaluatePresenter(context: Context) : BasePresenter<EvaluateContract.View>(context), EvaluateContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<Any>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<ComBean>>>(mContext) {
                override fun onSuccess(success: BaseResponse<ArrayList<ComBean>>?) {
                    if (mRootView == null || success == null) return
                    // A null data field reaches no view method, and a failed request here never
                    // calls setError because onError is left to JsonCallback.
                    success.data?.let { mRootView?.setData(it) }
                }
            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<Any>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView == null || success == null) return
                    success.info?.let { mRootView?.setData(it) }
                }

                override fun onError(response: Response<BaseResponse<Void>>?) {
                    // The base handling in JsonCallback runs first, and setError then lets the
                    // view react to the failure.
                    super.onError(response)
                    mRootView?.setError()
                }
            })
    }
}
