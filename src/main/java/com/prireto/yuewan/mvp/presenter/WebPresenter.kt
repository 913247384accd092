/*
 * Requests WebBean data with a single asynchronous POST and passes it to the WebContract view's
 * setData once the reply is parsed.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.WebBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.WebContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class WebPresenter (context: Context) :
    BasePresenter<WebContract.View>(context),
    WebContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<WebBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<WebBean>>(mContext) {
                override fun onSuccess(body: BaseResponse<WebBean>?) {
                    // The checks on the view, the body and its data come before the non-null
                    // assertion on the next line, and any failed check drops the reply without a
                    // view call.
                    if (mRootView != null && body != null && body?.data != null) {
                        mRootView?.setData(body?.data!!)
                    }
                }
            })
    }
}
