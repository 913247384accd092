/*
 * Runs four independent POST requests for one view, each through OkGo, asynchronous and tagged
 * with the presenter's context. getData returns a PayInfoBean and getData2 a PayOrderBean, and
 * both land in setData, told apart by type. getData3 returns a list of Coupon for setData3, and
 * getData4 a PayWXBean for setData2. Each callback first checks that the view and response still
 * exist, then forwards data only if it is non-null. Nothing is shared between the methods, so they
 * can run in any order.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.Coupon
import com.prireto.yuewan.bean.PayInfoBean
import com.prireto.yuewan.bean.PayOrderBean
import com.prireto.yuewan.bean.PayWXBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.PayInviteContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.util.ArrayList

class PayInvitePresenter(context: Context) : BasePresenter<PayInviteContract.View>(context),
    PayInviteContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        // The url passes through StringUrlUtils.addString, and the reply is parsed as a
        // PayInfoBean.
        OkGo.post<BaseResponse<PayInfoBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<PayInfoBean>>(mContext) {
                override fun onSuccess(success: BaseResponse<PayInfoBean>?) {
                    // When the view has detached or the response is null, the result is discarded
                    // and the view is not told.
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
                    // Same method name as in getData. The argument type selects the PayOrderBean
                    // overload of setData.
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
                    // The list is forwarded as is, so an empty list still reaches setData3, while
                    // a null data field does not.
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
                    // The PayWXBean reaches the view through setData2, whose number differs from
                    // this request's.
                    success.data?.let { mRootView?.setData2(it) }
                }
            })
    }
}
