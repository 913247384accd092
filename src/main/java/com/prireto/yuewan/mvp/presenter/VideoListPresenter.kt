/*
 * Loads a list of VideoListBean with a POST to the given URL, carrying the caller's params and
 * tagged with mContext, and passes the list to the view's setData on success.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.VideoListBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.VideoListContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

/**
 * 描述：视频列表
 */
class VideoListPresenter(context: Context) : BasePresenter<VideoListContract.View>(context), VideoListContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<VideoListBean>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<VideoListBean>>>(mContext) {

                    override fun onSuccess(success: BaseResponse<ArrayList<VideoListBean>>?) {
                        // The reply is asynchronous, so a view detached in the meantime, or a null
                        // response, ends the callback.
                        if (mRootView == null || success == null) return

                        // let runs only when data is non-null, so a null list is skipped while an
                        // empty one still reaches setData.
                        success.data?.let { mRootView?.setData(it) }
                    }
                })
    }
}
