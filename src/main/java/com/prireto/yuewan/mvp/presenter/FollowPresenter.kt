/*
 * Posts caller-given parameters to caller-given addresses and forwards replies to the view.
 * getData sends the FollowBean list from data, and getData2 sends the info of a reply typed as
 * Void. Both drop the reply when mRootView or the body is null, and both leave failures to
 * JsonCallback.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.FollowBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.FollowContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class FollowPresenter(context: Context) : BasePresenter<FollowContract.View>(context), FollowContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<Any>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<ArrayList<FollowBean>>>(mContext) {
                override fun onSuccess(success: BaseResponse<ArrayList<FollowBean>>?) {
                    if (mRootView == null || success == null) return
                    success.data?.let { mRootView?.setData(it) }
                }
            })
    }

    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<Any>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView == null || success == null) return
                    // This call reuses setData with info rather than a list, so the view receives
                    // it through the same method name as getData's result.
                    success.info?.let { mRootView?.setData(it) }
                }
            })
    }

}
