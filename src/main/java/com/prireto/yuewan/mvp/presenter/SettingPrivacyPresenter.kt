/*
 * Sends one POST for SettingPrivacyContract.View: the url goes through StringUrlUtils.addString,
 * the request is tagged with mContext, and the caller's params are attached. The body is Void, so
 * only its info field is handed to setData, and only when both the view and info are non-null.
 * Failures are left to JsonCallback alone.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.SettingPrivacyContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

/**
 *describe: 隐私设置
 */
class SettingPrivacyPresenter(context: Context) : BasePresenter<SettingPrivacyContract.View>(context),SettingPrivacyContract.Presenter{
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object  : JsonCallback<BaseResponse<Void>>(mContext){
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView!=null&& success!=null&&success.info!=null){
                        mRootView!!.setData(success.info!!)
                    }

                }
            })
    }
}
