/*
 * Runs four independent POST requests for one view: getData loads a NeedPayBean, getData2 a
 * PayOrderBean, getData3 a list of Coupon and getData4 a PayWXBean. Each goes through OkGo
 * asynchronously with the params it is given, tagged by the presenter's context, and reports back
 * only from onSuccess after null checks. The first two results both reach the view through
 * setData, told apart by type. The coupon list goes to setData3 and the PayWXBean to setData2. No
 * state is kept between calls, so their order is up to the caller.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.Coupon
import com.prireto.yuewan.bean.NeedPayBean
import com.prireto.yuewan.bean.PayOrderBean
import com.prireto.yuewan.bean.PayWXBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.PayInvite2Contract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class PayInvite2Presenter(context: Context) :
    BasePresenter<PayInvite2Contract.View>(context),
    PayInvite2Contract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        // The reply is parsed as a NeedPayBean and handed to the setData overload for that type.
        OkGo.post<BaseResponse<NeedPayBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<NeedPayBean>>(mContext) {
                override fun onSuccess(success: BaseResponse<NeedPayBean>?) {
                    // Drops the reply when the view has detached or the response is null, so a
                    // slow request cannot call into a view that is gone.
                    if (mRootView == null || success == null) {
                        return
                    }
                    success.data?.let { mRootView?.setData(it) }
                }
            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<PayOrderBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<PayOrderBean>>(mContext) {
                override fun onSuccess(success: BaseResponse<PayOrderBean>?) {
                    if (mRootView == null || success == null) {
                        return
                    }
                    // This uses the same setData name as getData, but Kotlin picks the
                    // PayOrderBean overload from the argument type, so the view must provide both.
                    success.data?.let { mRootView?.setData(it) }
                }
            })
    }

    override fun getData3(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<Coupon>>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<Coupon>>>(mContext) {
                override fun onSuccess(success: BaseResponse<ArrayList<Coupon>>?) {
                    if (mRootView == null || success == null) {
                        return
                    }
                    // An empty coupon list is non-null and is still passed on. Only a null data
                    // field is skipped.
                    success.data?.let { mRootView?.setData3(it) }
                }
            })
    }

    override fun getData4(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<PayWXBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<PayWXBean>>(mContext) {
                override fun onSuccess(success: BaseResponse<PayWXBean>?) {
                    if (mRootView == null || success == null) {
                        return
                    }
                    // The PayWXBean goes to setData2, not setData4, because the view's method
                    // numbers do not track the request numbers.
                    success.data?.let { mRootView?.setData2(it) }
                }
            })
    }
}
