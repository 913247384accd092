/*
 * Sends one POST with the caller's params to the URL returned by StringUrlUtils.addString and
 * passes the response's info value to the view. With a Void body there is no data to read.
 * Failures stay inside JsonCallback.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ChangeTimeContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ChangeTimePresenter(context: Context) : BasePresenter<ChangeTimeContract.View>(context),
    ChangeTimeContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo
            .post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(data: BaseResponse<Void>?) {
                    // The view is skipped if it is detached or if the reply carries no info.
                    if (mRootView == null || data == null || data.info == null)
                        return
                    mRootView?.setData(data.info!!)
                }
            })
    }
}
