/*
 * Requests a list of CouponBean by POST, tagged with mContext and carrying the caller's params,
 * and delivers it to the view's setData when the call succeeds.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.CouponBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.UsedContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

/**
 * 描述：已使用
 */
class UsedPresenter(context: Context) : BasePresenter<UsedContract.View>(context), UsedContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<CouponBean>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<CouponBean>>>(mContext) {

                    override fun onSuccess(success: BaseResponse<ArrayList<CouponBean>>?) {
                        // This stops the callback when the view is gone or the response is null,
                        // because the reply can arrive after the view has been detached.
                        if (mRootView == null || success == null) return

                        // Only a null data field is dropped; an empty list still reaches the view.
                        if (null != success.data) {
                            mRootView?.setData(success.data!!)
                        }
                    }
                })

    }
}
