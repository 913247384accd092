/*
 * Posts one request to the given URL with the given params, tagged with mContext, and passes the
 * VipBean2 in the response's data to the view's setData.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.VipBean2
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.PlatinumCardContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class PlatinumCardPresenter(context: Context) : BasePresenter<PlatinumCardContract.View>(context), PlatinumCardContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<VipBean2>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
            .execute(object : JsonCallback<BaseResponse<VipBean2>>(mContext) {
                override fun onSuccess(t: BaseResponse<VipBean2>?) {
                    // The response is discarded if the view is gone or the body is null.
                    if (mRootView == null || t == null) return
                    // A null data payload is skipped too, so the view never sees null.
                    t.data?.apply {
                        mRootView?.setData(this)
                    }
                }
            })
    }
}
