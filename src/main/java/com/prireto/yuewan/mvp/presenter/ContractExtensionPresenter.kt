/*
 * Sends one POST with the caller's params to the URL from StringUrlUtils.addString and expects no
 * data in the reply. It passes the reply's info value to the view's setData. JsonCallback alone
 * handles failures.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ContractExtensionContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ContractExtensionPresenter(context: Context) :
    BasePresenter<ContractExtensionContract.View>(context),
    ContractExtensionContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo
            .post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(data: BaseResponse<Void>?) {
                    // No view call happens when the view is detached or info is null.
                    if (mRootView == null || data == null || data.info == null)
                        return
                    mRootView?.setData(data.info!!)
                }
            })
    }
}
