/*
 * Drives two separate asynchronous POSTs for the AuthenticationContract view. getData expects an
 * untyped BaseResponse<Void>, forwards its info field to setData and calls setError when the
 * request fails; getData2 parses an AuthenBean and forwards the data field to setData2, with no
 * error callback. Neither method depends on the other having run, and both tag their request with
 * mContext.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.AuthenBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.AuthenticationContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class AuthenticationPresenter(context: Context) : BasePresenter<AuthenticationContract.View>(context),
        AuthenticationContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            // Info is read rather than data because the payload type is Void.
                            val listItemData = success.info
                            if (listItemData != null) {
                                mRootView?.setData(listItemData)
                            }
                        }
                    }

                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        // Calling super first keeps JsonCallback's shared error handling ahead of
                        // setError reaching the view.
                        super.onError(response)
                        if (mRootView != null) {
                            mRootView?.setError()
                        }
                    }
                })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<AuthenBean>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<AuthenBean>>(mContext) {
                    override fun onSuccess(success: BaseResponse<AuthenBean>?) {
                        // Unlike getData, a failure here produces no view call; only a reply with
                        // non-null data calls setData2.
                        if (mRootView != null && success != null) {
                            val listItemData = success.data
                            if (listItemData != null) {
                                mRootView?.setData2(listItemData)
                            }
                        }
                    }
                })
    }
}
