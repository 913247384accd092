/*
 * Posts the caller's params to the given URL, tagged with mContext, and reports the reply's info
 * field to the view's setData. With a Void payload type, info is the only field used.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.UserInfoContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

/**
 * 描述：个人信息
 */
class UserInfoPresenter(context: Context) : BasePresenter<UserInfoContract.View>(context), UserInfoContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {

                    override fun onSuccess(success: BaseResponse<Void>?) {
                        // The view can be detached before the asynchronous reply arrives; then, or
                        // with a null response, the callback does nothing.
                        if (mRootView == null || success == null) return

                        if (null != success.info) {
                            mRootView?.setData(success.info!!)
                        }
                    }
                })
    }
}
