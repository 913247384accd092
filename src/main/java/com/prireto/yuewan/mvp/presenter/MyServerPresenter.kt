/*
 * Posts the given parameters and reads only the info field, since the response is typed
 * BaseResponse<Void>. It forwards that field to the view's setData after a successful call.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context
import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.MyServerContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MyServerPresenter(context: Context) : BasePresenter<MyServerContract.View>(context), MyServerContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        // Both null checks stop the callback from touching a missing view or an
                        // empty response.
                        if (mRootView != null && success != null) {
                            success.info?.let { mRootView?.setData(it) }
                        }
                    }
                })
    }
}
