/*
 * Sends the caller's params by POST, tagged with mContext, and hands the response's info field to
 * the view's setData. Because the payload type is Void, nothing else in the reply is read.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.UserProfilesContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

/**
 * 描述：个人资料
 */
class UserProfilesPresenter(context: Context) : BasePresenter<UserProfilesContract.View>(context), UserProfilesContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {

                    override fun onSuccess(success: BaseResponse<Void>?) {
                        // Exits when no view is attached or the response is null. Since only
                        // onSuccess is overridden, the view gets no other signal from this class.
                        if (null == mRootView || null == success) return

                        if (null != success.info) {
                            mRootView?.setData(success.info!!)
                        }
                    }
                })
    }
}
