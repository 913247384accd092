/*
 * Wraps two unrelated POST requests for the Near2Contract view, and each reports the response's
 * info field from its own success callback. getData2 forwards to setData2 and getData forwards to
 * setData, so the view can tell the replies apart by which method is called. The two may be issued
 * in either order and complete independently.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context
import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.Near2Contract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class Near2Presenter(context: Context) : BasePresenter<Near2Contract.View>(context), Near2Contract.Presenter {
    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            success.info?.let { mRootView?.setData2(it) }
                        }
                    }
                })
    }

    override fun getData(url: String, params: HttpParams) {
        // Unlike getData2, this response is typed BaseResponse<String>, though only info is read,
        // never data.
        OkGo.post<BaseResponse<String>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
                .execute(object : JsonCallback<BaseResponse<String>>(mContext) {
                    override fun onSuccess(success: BaseResponse<String>?) {
                        if (mRootView != null && success != null) {
                            success.info?.let { mRootView?.setData(it) }
                        }
                    }
                })
    }
}
