/*
 * Handles two requests for the home view, both posting the caller's params to the
 * StringUrlUtils.addString address with mContext as tag. getData2 forwards only the reply's info
 * text to setData2. getData loads a UserInfo3Bean for setData and, unlike getData2, also reports
 * failures through setError.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.UserInfo3Bean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.HomeContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class HomePresenter(context: Context) : BasePresenter<HomeContract.View>(context), HomeContract.Presenter {

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView == null || success == null) return
                        success.info?.let { mRootView?.setData2(it) }
                    }
                })
    }

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<UserInfo3Bean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<UserInfo3Bean>>(mContext, true) {
                    override fun onSuccess(success: BaseResponse<UserInfo3Bean>?) {
                        if (mRootView == null || success == null) return
                        // A successful reply with null data calls neither setData nor setError, so
                        // the view gets no signal.
                        success.data?.let { mRootView?.setData(it) }
                    }

                    override fun onError(response: Response<BaseResponse<UserInfo3Bean>>?) {
                        // super.onError runs first, so the base callback's own error handling
                        // happens even when the view is gone.
                        super.onError(response)
                        if (mRootView == null) return
                        mRootView?.setError()
                    }
                })
    }
}
