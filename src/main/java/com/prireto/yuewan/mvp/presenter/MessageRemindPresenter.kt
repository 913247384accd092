/*
 * Drives a screen with two requests: getData posts and reports the reply's info field through
 * setData, and getData2 loads a MyInfoBean and reports it through setData2. The two results go to
 * separate view methods, so the view tells them apart by which method is called rather than by
 * type.
 */
package com.prireto.yuewan.mvp.presenter

import android.content.Context

import com.prireto.yuewan.base.BasePresenter
import com.prireto.yuewan.bean.MyInfoBean
import com.prireto.yuewan.http.BaseResponse
import com.prireto.yuewan.http.JsonCallback
import com.prireto.yuewan.mvp.contract.MessageRemindContract
import com.prireto.yuewan.util.StringUrlUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MessageRemindPresenter(context:Context):BasePresenter<MessageRemindContract.View>(context),MessageRemindContract.Presenter {
    override fun getData(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<Void>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext,false,null) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView!=null){
                        // The reply is typed Void, so no data field is used here, and a null info
                        // means the view is never called.
                        success?.let { it ->
                            it.info?.let { mRootView?.setData(it) }
                        }
                    }
                }
            })
    }
    override fun getData2(url: String, params: HttpParams) {
        OkGo.post<BaseResponse<MyInfoBean>>(StringUrlUtils.addString(url))
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<MyInfoBean>>(mContext,false,null) {
                override fun onSuccess(success: BaseResponse<MyInfoBean>?) {
                    if (mRootView!=null){
                        success?.let { it ->
                            it.data?.let { mRootView?.setData2(it) }
                        }
                    }
                }
            })
    }
}
