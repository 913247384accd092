/*
 * Sends POST requests for the system message screen and hands parts of the reply to the attached
 * view. Both methods pass the URL through StringUrlUtils.addString, tag the request with mContext,
 * attach the caller's params, and react only in onSuccess. getData forwards the SystemBean list in
 * data to setData. getData2 reads no data payload and forwards info to setData2.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.SystemBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.SystemMessageContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

/**
 * 描述：系统消息
 */
class SystemMessagePresenter(context: Context) : BasePresenter<SystemMessageContract.View>(context), SystemMessageContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<SystemBean>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<SystemBean>>>(mContext) {
                    override fun onSuccess(success: BaseResponse<ArrayList<SystemBean>>?) {
                        // The reply arrives asynchronously and the view may be detached by then,
                        // so a missing view or a null response ends the callback without touching
                        // the UI.
                        if (mRootView == null || success == null) return

                        // An empty list is still non-null and reaches setData; only a null data
                        // field is skipped.
                        if (null != success.data) {
                            mRootView?.setData(success.data!!)
                        }
                    }
                })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView == null || success == null) return;
                        if (null != success.info) {
                            mRootView?.setData2(success.info!!)
                        }
                    }
                })
    }
}
