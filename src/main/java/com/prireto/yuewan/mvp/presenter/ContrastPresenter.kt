/*
 * Requests one ContrBean with an OkGo POST tagged with mContext, parsing the body through
 * JsonCallback into a BaseResponse, and gives the bean to the view's setData. There is no onError
 * override, so the view is not told of failures.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.ContrBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ContrastContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ContrastPresenter(context: Context) : BasePresenter<ContrastContract.View>(context),
    ContrastContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo
            .post<BaseResponse<ContrBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ContrBean>>(mContext) {
                override fun onSuccess(data: BaseResponse<ContrBean>?) {
                    // A detached view or a reply without a ContrBean ends the callback quietly.
                    if (mRootView == null || data == null || data.data == null) return
                    mRootView?.setData(data.data!!)
                }
            })
    }

}
