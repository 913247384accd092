/*
 * Posts the caller's parameters to the given address and, when mRootView and the parsed body are
 * both non-null, passes the CouponBean list from data to the view's setData.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.CouponBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ExpiredContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ExpiredPresenter(context: Context) : BasePresenter<ExpiredContract.View>(context), ExpiredContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<Any>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<CouponBean>>>(mContext) {
                override fun onSuccess(success: BaseResponse<ArrayList<CouponBean>>?) {
                    if (mRootView == null || success == null) return
                    // A null data list is ignored, so the view is not told, and errors get only
                    // JsonCallback's default handling since onError is not overridden.
                    success.data?.let { mRootView?.setData(it) }
                }
            })
    }
}
