/*
 * Posts one request, tagged with mContext, whose response carries no data payload, and forwards
 * the response's info field to the view's setData.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.PrivacySettingContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class PrivacySettingPresenter(context: Context) : BasePresenter<PrivacySettingContract.View>(context), PrivacySettingContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(t: BaseResponse<Void>?) {
                    if (mRootView == null || t == null) return
                    // With a Void type argument, data can only be null, so info is read instead. A
                    // null info, a null body or a detached view means setData is not called.
                    t.info?.apply {
                        mRootView?.setData(this)
                    }
                }
            })
    }
}
