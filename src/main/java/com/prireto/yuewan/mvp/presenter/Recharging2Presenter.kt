/*
 * Runs three independent POST requests, each to a caller-supplied URL and params and tagged with
 * mContext, and forwards the data of each successful response to the view. A Recharg2Bean and a
 * PayOrderBean both go to setData, and a PayWXBean goes to setData2. The requests are
 * asynchronous, so results may arrive in any order, and the view cannot assume one comes before
 * another.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.PayOrderBean
import com.prireto.yuewan.bean.PayWXBean
import com.prireto.yuewan.bean.Recharg2Bean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.Recharging2Contract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class Recharging2Presenter(context: Context) : BasePresenter<Recharging2Contract.View>(context), Recharging2Contract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Recharg2Bean>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
            .execute(object : JsonCallback<BaseResponse<Recharg2Bean>>(mContext) {
                override fun onSuccess(t: BaseResponse<Recharg2Bean>?) {
                    // The view may be detached or the body null when the response arrives. Both
                    // cases drop the response silently, as does a null data field below.
                    if (mRootView == null || t == null) return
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
                        // This setData call takes a PayOrderBean, while getData passes a
                        // Recharg2Bean, so the view must tell them apart by type.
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
                        mRootView?.setData2(this)
                    }
                }
            })
    }
}
