/*
 * Loads an OtherInfoBean for its view and sends a second request with no data body, whose info
 * text goes back through setData2. Each method posts its params with OkGo asynchronously, tagged
 * by the presenter's context, and calls the view only from onSuccess. The two requests share no
 * state and need no call order.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.OtherInfoBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.OtherInfo2Contract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class OtherInfo2Presenter(context: Context) :
    BasePresenter<OtherInfo2Contract.View>(context),
    OtherInfo2Contract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        // Posts the params. The reply is parsed as a BaseResponse wrapping an OtherInfoBean.
        OkGo.post<BaseResponse<OtherInfoBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<OtherInfoBean>>(mContext) {
                override fun onSuccess(success: BaseResponse<OtherInfoBean>?) {
                    // The check on mRootView keeps a late reply from touching a view that has gone
                    // away, and a null response is dropped the same way.
                    if (mRootView == null || success == null) {
                        return
                    }
                    success.data?.let { mRootView?.setData(it) }
                }
            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView == null || success == null) {
                        return
                    }
                    // Only info is read, since the Void body carries no data. A null info means
                    // the view gets no call at all.
                    success.info?.let { mRootView?.setData2(it) }
                }
            })
    }
}
