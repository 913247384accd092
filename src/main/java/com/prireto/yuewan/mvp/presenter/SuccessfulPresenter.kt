/*
 * Sends a POST request whose response has no data payload and gives the BaseResponse's info value
 * to the attached view through setData.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.SuccessfulContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class SuccessfulPresenter(context: Context) : BasePresenter<SuccessfulContract.View>(context),
        SuccessfulContract.Presenter {
    override fun getData(url: String, params: HttpParams) {


        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        // The callback returns early when the view is detached or the response is
                        // null.
                        if (mRootView == null || success == null) return
                        // A null info value also leaves the view without an update.
                        success.info?.let { mRootView?.setData(it) }
                    }
                })


    }
}
