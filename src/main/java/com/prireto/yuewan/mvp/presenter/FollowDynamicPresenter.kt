/*
 * Issues three POST requests, each to a caller-given address with caller-given parameters and
 * tagged with mContext. getData passes the DynamicBean list in data to setData, getData2 passes
 * the reply's info to setData, and getData3 passes info to setData3. None of the three overrides
 * onError, so no failure reaches the view through a method here.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.DynamicBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.FollowDynamicContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class FollowDynamicPresenter (context: Context) : BasePresenter<FollowDynamicContract.View>(context), FollowDynamicContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<Any>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<DynamicBean>>>(mContext) {
                override fun onSuccess(success: BaseResponse<ArrayList<DynamicBean>>?) {
                    if (mRootView == null || success == null) return
                    // A null data list is skipped, so setData is not called at all for that reply.
                    success.data?.let { mRootView?.setData(it) }
                }
            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<Any>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView == null || success == null) return
                    success.info?.let { mRootView?.setData(it) }
                }
            })
    }

    override fun getData3(url: String, params: HttpParams) {
        OkGo.post<Any>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView == null || success == null) return
                    // The request is built the same way as in getData2, and only the view method
                    // differs, which is the one place the two replies are told apart.
                    success.info?.let { mRootView?.setData3(it) }
                }
            })
    }
}
