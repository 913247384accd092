/*
 * Posts the given params to the URL returned by StringUrlUtils.addString and passes the response's
 * info value to the view when the server replies. The body carries no data payload, so it is typed
 * Void. Errors are left to JsonCallback.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.CashOutContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class CashOutPresenter(context: Context) : BasePresenter<CashOutContract.View>(context),
    CashOutContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo
            .post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(data: BaseResponse<Void>?) {
                    // Skips the view when it is detached or info is missing.
                    if (mRootView == null || data == null || data.info == null)
                        return
                    mRootView?.setData(data.info!!)
                }
            })
    }
}
