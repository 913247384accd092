/*
 * Fetches one UserDetailBean with a POST to the given URL, tagged with mContext, and gives it to
 * the view's setData once the request succeeds.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.UserDetailBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.UserDataContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

/**
 * 描述：用户详情
 */
class UserDataPresenter(context: Context) : BasePresenter<UserDataContract.View>(context), UserDataContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<UserDetailBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<UserDetailBean>>(mContext) {

                    override fun onSuccess(success: BaseResponse<UserDetailBean>?) {
                        // Because the request is asynchronous, the view may be detached when the
                        // reply comes; a null view or response ends the callback.
                        if (mRootView == null || success == null) return

                        // If the reply carries no data object, the view is not called at all and
                        // keeps what it showed before.
                        if (success.data != null) {
                            mRootView?.setData(success.data!!)
                        }
                    }
                })
    }
}
