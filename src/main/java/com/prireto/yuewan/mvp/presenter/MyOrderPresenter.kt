/*
 * Sends a POST request whose response is typed with no data payload. Once the request succeeds, it
 * reports the response's info field to the view.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context
import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.MyOrderContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MyOrderPresenter(context: Context) : BasePresenter<MyOrderContract.View>(context), MyOrderContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            // A null info field leaves the view untouched, and a null view or
                            // response means the callback does nothing at all.
                            success.info?.let { mRootView?.setData(it) }
                        }
                    }
                })
    }
}
