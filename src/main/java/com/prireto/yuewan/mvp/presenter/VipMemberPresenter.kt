/*
 * Loads VipBean2 data for the VIP member view with one asynchronous POST to the URL from
 * StringUrlUtils.addString. The request carries the caller's params and is tagged with mContext.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.VipBean2
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.VipMemberContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class VipMemberPresenter (context: Context) :
    BasePresenter<VipMemberContract.View>(context),
    VipMemberContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<VipBean2>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<VipBean2>>(mContext) {
                override fun onSuccess(body: BaseResponse<VipBean2>?) {
                    // The view is updated only if it is still attached and the reply carries data;
                    // otherwise the result is dropped.
                    if (mRootView != null && body != null && body?.data != null) {
                        mRootView?.setData(body?.data!!)
                    }
                }
            })
    }

}
