/*
 * Posts the caller's form parameters once, asynchronously, and passes the reply's info field to
 * the AmendPwdContract view through setData; the reply has no typed payload, being a
 * BaseResponse<Void>.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.AmendPwdContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class AmendPwdPresenter(context: Context) : BasePresenter<AmendPwdContract.View>(context),
        AmendPwdContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        // A missing view, a null reply or a null info each end the callback with
                        // no view call, and this class adds no onError handling either.
                        if (mRootView != null && success != null) {
                            val listItemData = success.info
                            if (listItemData != null) {
                                mRootView?.setData(listItemData)
                            }
                        }
                    }
                })
    }
}
