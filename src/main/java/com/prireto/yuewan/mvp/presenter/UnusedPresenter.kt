/*
 * Loads a list of CouponBean with a POST to the given URL, tagged with mContext, and hands the
 * list to the view's setData when the request succeeds.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.CouponBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.UnusedContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

/**
 * 描述：未使用
 */
class UnusedPresenter(context: Context) : BasePresenter<UnusedContract.View>(context), UnusedContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<CouponBean>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<CouponBean>>>(mContext) {

                    override fun onSuccess(success: BaseResponse<ArrayList<CouponBean>>?) {
                        // The callback runs after the request completes, so the view may already
                        // be detached; in that case, or with a null response, nothing happens.
                        if (mRootView == null || success == null) return

                        // A null list is skipped, but an empty list is passed on unchanged.
                        if (null != success.data) {
                            mRootView?.setData(success.data!!)
                        }
                    }
                })

    }
}
