/*
 * Sends three kinds of form POST requests through OkGo and hands each parsed payload to the
 * attached view: a plain string, a TimeCheckBean or a UserDetailBean. Every method runs the URL
 * through StringUrlUtils.addString, tags the request with mContext, and lets JsonCallback parse
 * the body into a BaseResponse of the expected type. Nothing orders the three calls, and each
 * result reaches its own view method.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.TimeCheckBean
import com.prireto.yuewan.bean.UserDetailBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.BillContract2
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class BillPresenter2(context: Context) : BasePresenter<BillContract2.View>(context),
    BillContract2.Presenter {

    /**
     * Only this request reports failure to the view. Its onError forwards to setError, whereas
     * getData2 and getData3 leave errors to JsonCallback alone.
     */
    override fun getData(url: String, params: HttpParams) {
        OkGo
            .post<BaseResponse<String>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<String>>(mContext) {
                override fun onSuccess(data: BaseResponse<String>?) {
                    // A detached view or a response without data ends the callback silently, so
                    // setData is never handed null.
                    if (mRootView == null || data == null || data.data == null)
                        return
                    mRootView?.setData(data.data!!)
                }

                override fun onError(response: Response<BaseResponse<String>>?) {
                    // The base handling runs first, and setError follows only if a view is still
                    // attached.
                    super.onError(response)
                    if (mRootView == null)
                        return
                    mRootView?.setError()
                }
            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo
            .post<BaseResponse<TimeCheckBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<TimeCheckBean>>(mContext) {
                override fun onSuccess(data: BaseResponse<TimeCheckBean>?) {
                    if (mRootView == null || data == null || data.data == null)
                        return
                    mRootView?.setData2(data.data!!)
                }
            })
    }

    override fun getData3(url: String, params: HttpParams) {
        OkGo
            .post<BaseResponse<UserDetailBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<UserDetailBean>>(mContext) {
                override fun onSuccess(data: BaseResponse<UserDetailBean>?) {
                    if (mRootView == null || data == null || data.data == null) return
                    mRootView?.setData3(data.data!!)
                }
            })
    }
}
