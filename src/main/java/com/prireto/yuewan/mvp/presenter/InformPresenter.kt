/*
 * Posts two requests for the inform screen and passes each parsed reply to the view. getData
 * delivers a list of InformBean from the data field to setData, and getData2 delivers the info of
 * a payload-free reply to setData2. Both tag the request with mContext and build the URL with
 * StringUrlUtils.addString. Neither overrides onError, so this class makes no view call on
 * failure.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.InformBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.InformContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class InformPresenter(context: Context) : BasePresenter<InformContract.View>(context), InformContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<InformBean>>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<InformBean>>>(mContext) {
                override fun onSuccess(response: BaseResponse<ArrayList<InformBean>>?) {
                    if (mRootView != null) {
                        response?.run {
                            // A null response or null list skips setData entirely, while an empty
                            // list is still forwarded.
                            data?.run {
                                mRootView?.setData(this)
                            }
                        }
                    }
                }
            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(response: BaseResponse<Void>?) {
                    if (mRootView != null) {
                        response?.run {
                            // Only info is forwarded, since the Void type leaves data without
                            // content. A null info means no call.
                            info?.run {
                                mRootView?.setData2(this)
                            }
                        }
                    }
                }
            })
    }
}
