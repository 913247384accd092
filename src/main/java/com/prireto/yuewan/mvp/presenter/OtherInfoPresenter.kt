/*
 * Fetches an OtherInfoBean and also runs a request with no data body, forwarding the bean to
 * setData and the second reply's info to setData2. Both calls are asynchronous OkGo POSTs tagged
 * with the presenter's context, so replies arrive later and possibly after the view is gone. Each
 * callback checks the view and response first, and neither method depends on the other having run.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.OtherInfoBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.OtherInfoContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class OtherInfoPresenter(context: Context) : BasePresenter<OtherInfoContract.View>(context),
    OtherInfoContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        // The url goes through StringUrlUtils.addString and the caller's params are sent
        // unchanged.
        OkGo.post<BaseResponse<OtherInfoBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<OtherInfoBean>>(mContext) {
                override fun onSuccess(success: BaseResponse<OtherInfoBean>?) {
                    // A reply arriving after the view detaches, or a null response, is dropped
                    // without notice.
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
                    // info is the only field used here. If it is null, setData2 is never called.
                    success.info?.let { mRootView?.setData2(it) }
                }
            })
    }
}
