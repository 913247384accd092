/*
 * Posts one request for the invitation screen and reports the reply's info field to the view
 * through setData. The response type is BaseResponse<Void>, so only info carries content. The
 * request is tagged with mContext, and its URL is passed through StringUrlUtils.addString.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.InvitationContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class InvitationPresenter(context: Context) : BasePresenter<InvitationContract.View>(context), InvitationContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object :JsonCallback<BaseResponse<Void>>(mContext){
                    override fun onSuccess(response: BaseResponse<Void>?) {
                        // Nothing reaches the view if it has been detached, the reply is null or
                        // info is null. There is no onError override, so failures make no call
                        // here either.
                        if(mRootView!=null){
                            response?.run {
                                info?.run {
                                    mRootView?.setData(this)
                                }
                            }
                        }
                    }
                })
    }
}
