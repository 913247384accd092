/*
 * Holds four POST calls for one view, each built the same way. Every call passes the URL through
 * StringUrlUtils.addString, tags the request with mContext and attaches the caller's params. Each
 * onSuccess forwards a single field. getData sends the DynamicBean list in data to setData, and
 * the other three send info. The calls are independent and do not share state, so they may be
 * issued in any order.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.DynamicBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.UserDynamicContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

/**
 * 描述：用户动态
 */
class UserDynamicPresenter(context: Context) : BasePresenter<UserDynamicContract.View>(context), UserDynamicContract.Presenter {

    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<DynamicBean>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<DynamicBean>>>(mContext) {

                    override fun onSuccess(success: BaseResponse<ArrayList<DynamicBean>>?) {
                        // Stops when the view has been detached or the response is null, because
                        // the reply comes after the request finishes.
                        if (null == mRootView || null == success) return

                        // An empty list is non-null, so it still reaches setData.
                        if (null != success.data) {
                            mRootView?.setData(success.data!!)
                        }
                    }
                })
    }

    /**
     * Posts with a Void-typed response, so no data payload is read; only a non-null info field is
     * forwarded to the view.
     */
    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {

                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (null == mRootView || null == success) return

                        if (null != success.info) {
                            mRootView?.setData(success.info!!)
                        }
                    }
                })
    }

    /**
     * Works the same as getData2, but a non-null info field goes to setData3 instead.
     */
    override fun getData3(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {

                    override fun onSuccess(success: BaseResponse<Void>?) {
                        if (null == mRootView || null == success) return

                        if (null != success.info) {
                            mRootView?.setData3(success.info!!)
                        }
                    }
                })
    }

    /**
     * Posts the caller's params and reports only the info field to the view's del. The response
     * type names a DynamicBean list, but its data field is never read here.
     */
    override fun del(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<ArrayList<DynamicBean>>>(StringUrlUtils.addString(url))
                .tag(mContext)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ArrayList<DynamicBean>>>(mContext) {

                    override fun onSuccess(success: BaseResponse<ArrayList<DynamicBean>>?) {
                        // A detached view or a null response ends the callback without notifying
                        // the view.
                        if (null == mRootView || null == success) return

                        if (null != success.info) {
                            mRootView?.del(success.info!!)
                        }
                    }
                })
    }
}
