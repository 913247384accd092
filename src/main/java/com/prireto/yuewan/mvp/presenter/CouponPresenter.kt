/*
 * Sends one POST through OkGo and hands the response's info field to the attached view. The body
 * type is Void, so only info is read and data is ignored.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.CouponContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class CouponPresenter(context: Context) : BasePresenter<CouponContract.View>(context), CouponContract.Presenter {
    /**
     * The request is tagged with mContext so OkGo can cancel it by that tag. If the view is
     * detached, or the response or its info is null, the view gets no callback.
     */
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<String>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params).execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
            override fun onSuccess(success: BaseResponse<Void>?) {
                if (mRootView != null) {
                    success?.info?.let {
                        mRootView?.setData(it)
                    }
                }
            }
        })


    }
}
