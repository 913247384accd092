/*
 * Issues two independent OkGo POSTs for the view. getData expects no payload and reports the
 * response's info through setData, while getData2 parses a ChangeBean and delivers it through
 * setData2. Both tag the request with mContext and leave failures to JsonCallback, since neither
 * overrides onError.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.ChangeBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.ChangeOrderContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ChangeOrderPresenter(context: Context) : BasePresenter<ChangeOrderContract.View>(context),
    ChangeOrderContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo
            .post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(data: BaseResponse<Void>?) {
                    // A null info, a null body or a detached view means setData is not called.
                    if (mRootView == null || data == null || data.info == null)
                        return
                    mRootView?.setData(data.info!!)
                }
            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo
            .post<BaseResponse<ChangeBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ChangeBean>>(mContext) {
                override fun onSuccess(data: BaseResponse<ChangeBean>?) {
                    // This is the same guard but on the data field, so a reply with info and no
                    // ChangeBean reaches no view method.
                    if (mRootView == null || data == null || data.data == null)
                        return
                    mRootView?.setData2(data.data!!)
                }
            })
    }
}
