/*
 * Fetches an OtherUseBean with one asynchronous OkGo POST and passes it to the view's setData. The
 * call is tagged by the presenter's context, and the reply is dropped if the view is gone or if
 * the response or its data is null.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.OtherUseBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.OtherUserContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class OtherUserPresenter(context: Context) :
    BasePresenter<OtherUserContract.View>(context),
    OtherUserContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<OtherUseBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<OtherUseBean>>(mContext) {
                override fun onSuccess(success: BaseResponse<OtherUseBean>?) {
                    // On a null view or response nothing is delivered, so the view sees no change
                    // from this request.
                    if (mRootView == null || success == null) {
                        return
                    }
                    success.data?.let { mRootView?.setData(it) }
                }
            })
    }

}
