/*
 * Posts the caller's params to the given URL, tagged with mContext, and forwards the reply's info
 * field to the view's setData. The response has a Void payload, so data is ignored.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.VideoPlayContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

/**
 * 描述：视频播放
 */
class VideoPlayPresenter(context: Context) : BasePresenter<VideoPlayContract.View>(context), VideoPlayContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {

                    override fun onSuccess(success: BaseResponse<Void>?) {
                        // Returns without calling the view if it has been detached or the response
                        // is null.
                        if (mRootView == null || success == null) return

                        // let forwards info only when it is non-null.
                        success.info?.let { mRootView?.setData(it) }
                    }
                })
    }
}
