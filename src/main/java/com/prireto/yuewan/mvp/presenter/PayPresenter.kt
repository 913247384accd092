/*
 * Posts three independent requests, each to a caller-supplied URL with caller-supplied HttpParams
 * and tagged with mContext, and pushes the parsed data of each response to the attached view. The
 * requests are asynchronous, so setData and setData2 results may reach the view in any order. Only
 * successes are forwarded; nothing in this class reports a failure to the view.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.MyInfoBean
import com.prireto.yuewan.bean.PayOrderBean
import com.prireto.yuewan.bean.PayWXBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.PayContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class PayPresenter(context: Context) : BasePresenter<PayContract.View>(context), PayContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<MyInfoBean>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
            .execute(object : JsonCallback<BaseResponse<MyInfoBean>>(mContext) {
                override fun onSuccess(t: BaseResponse<MyInfoBean>?) {
                    // The view may be detached by the time the response arrives, and the body may
                    // be null; either case drops the result without notice.
                    if (mRootView == null || t == null) return
                    // A null data field is skipped as well, so setData never receives null from
                    // here.
                    t.data?.apply {
                        mRootView?.setData(this)
                    }
                }
            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<PayOrderBean>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
            .execute(object : JsonCallback<BaseResponse<PayOrderBean>>(mContext) {
                override fun onSuccess(t: BaseResponse<PayOrderBean>?) {
                    if (mRootView == null || t == null) return
                    t.data?.apply {
                        // The view's setData also receives a MyInfoBean from getData, so it must
                        // tell the two results apart by type.
                        mRootView?.setData(this)
                    }
                }
            })
    }

    override fun getData3(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<PayWXBean>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
            .execute(object : JsonCallback<BaseResponse<PayWXBean>>(mContext) {
                override fun onSuccess(t: BaseResponse<PayWXBean>?) {
                    if (mRootView == null || t == null) return
                    t.data?.apply {
                        // Unlike the other two requests, this result goes to setData2.
                        mRootView?.setData2(this)
                    }
                }
            })
    }
}
