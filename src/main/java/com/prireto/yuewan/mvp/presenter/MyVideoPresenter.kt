/*
 * Issues three independent POST requests to caller-supplied URLs, and each one delivers its result
 * to the MyVideoContract view from its own success callback. getData loads a list of
 * VideoListBean. getData2 and getData3 expect no data payload and report only the response's info.
 * No call order is required, and the replies may arrive in any order because each request runs
 * asynchronously.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context
import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.VideoListBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.MyVideoContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MyVideoPresenter(context: Context) : BasePresenter<MyVideoContract.View>(context), MyVideoContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<VideoListBean>>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<VideoListBean>>>(mContext) {
                    override fun onSuccess(success: BaseResponse<ArrayList<VideoListBean>>?) {
                        if (mRootView != null && success != null) {
                            // A null list leaves the view unchanged, but an empty list is still
                            // passed on.
                            success.data?.let { mRootView?.setData(it) }
                        }
                    }
                })
    }

    /**
     * Delivers the info field through setData, the same view method name that getData uses for the
     * video list.
     */
    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            success.info?.let { mRootView?.setData(it) }
                        }
                    }
                })
    }

    /**
     * Has the same request shape as getData2, except that the info goes to setData3 rather than
     * setData.
     */
    override fun getData3(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url)).tag(mContext).params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (mRootView != null && success != null) {
                            success.info?.let { mRootView?.setData3(it) }
                        }
                    }
                })
    }
}
